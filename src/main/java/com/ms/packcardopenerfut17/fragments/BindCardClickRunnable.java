package com.ms.packcardopenerfut17.fragments;

/**
 * Once the top card is fully revealed, a tap on it shows the whole pack.
 */
class BindCardClickRunnable implements Runnable {

    final PackFragment fragment;

    BindCardClickRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topCard.setOnClickListener(fragment.new RevealClickListener());
    }
}
