package com.ms.packcardopenerfut17.fragments;

/**
 * The fresh cover opens the next pack on a tap.
 */
class BindCardTouchRunnable implements Runnable {

    final PackFragment fragment;

    BindCardTouchRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topCardCover.setOnTouchListener(fragment.new OpenPackTouchListener());
    }
}
