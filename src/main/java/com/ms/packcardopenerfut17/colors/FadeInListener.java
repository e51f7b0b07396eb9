package com.ms.packcardopenerfut17.colors;

import android.view.animation.Animation;

import com.ms.packcardopenerfut17.customViews.CardSmall;

/**
 * Chains the selected card's fade-in to its fade-out, so the card pulses while selected.
 */
class FadeInListener implements Animation.AnimationListener {

    final CardSwapper swapper;
    final CardSmall card;

    FadeInListener(CardSwapper swapper, CardSmall card) {
        this.swapper = swapper;
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        card.startAnimation(swapper.fadeOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
