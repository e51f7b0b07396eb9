package com.ms.packcardopenerfut17.fragments;

import com.ms.packcardopenerfut17.customViews.CardSmall;

/**
 * After the nine cards have faded in: the next-pack button works again, and a tap on a small card
 * shows it in the card dialog.
 */
class BindListenersRunnable implements Runnable {

    final PackFragment fragment;

    BindListenersRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.nextPackButton.setOnTouchListener(fragment.new NextPackTouchListener());
        for (CardSmall card : fragment.smallCards) card.setOnClickListener(new PackFragment.CardClickListener());
    }
}
