package com.ms.packcardopenerfut17.fragments;

/**
 * Gives the revealed top card the background of its card colour.
 */
class ApplyRarityColorRunnable implements Runnable {

    final PackFragment fragment;

    ApplyRarityColorRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topCard.setCardColor(fragment.cardColors.getCardBackground(fragment.players.get(0).get("color").toString()));
    }
}
