package com.ms.packcardopenerfut17.fragments;

import android.view.View;

import com.ms.packcardopenerfut17.R;

/**
 * At the middle of the cover's flip: the cover goes and the top card shows, still without its
 * rarity colour, which ApplyRarityColorRunnable adds later.
 */
class ShowViewRunnable implements Runnable {

    final PackFragment fragment;

    ShowViewRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topCardCover.setVisibility(View.GONE);
        fragment.topCard.setCardColor(R.drawable.card_empty);
        fragment.topCard.setVisibility(View.VISIBLE);
    }
}
