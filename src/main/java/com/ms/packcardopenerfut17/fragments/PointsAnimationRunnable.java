package com.ms.packcardopenerfut17.fragments;

import android.view.View;

import com.ms.packcardopenerfut17.MainActivity;

/**
 * Shows the pack's points in the pack bar and, on a new best pack, its badge and the confetti.
 */
class PointsAnimationRunnable implements Runnable {

    final PackFragment fragment;

    PointsAnimationRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MainActivity.packScoreText.setText(PackFragment.packScore + " POINTS");
        MainActivity.packScoreText.setAlpha(0);
        MainActivity.packScoreText.setVisibility(View.VISIBLE);
        MainActivity.packScoreText.animate().alpha(1).setStartDelay(0).setDuration(400).start();

        if (fragment.bestPackReached) {
            fragment.bestPackBadge.animate().alpha(1).setStartDelay(0).setDuration(400).start();
            fragment.confettiLeft.setVisibility(View.VISIBLE);
            fragment.confettiRight.setVisibility(View.VISIBLE);
            // NextPackTouchListener resets the confetti when it sees this
            fragment.confettiPending = true;
        }
    }
}
