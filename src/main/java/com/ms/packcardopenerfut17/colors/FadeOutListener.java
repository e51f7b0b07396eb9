package com.ms.packcardopenerfut17.colors;

import android.view.animation.Animation;

import com.ms.packcardopenerfut17.customViews.CardSmall;

/**
 * Chains the selected card's fade-out to its fade-in, so the card pulses while selected.
 */
class FadeOutListener implements Animation.AnimationListener {

    final CardSwapper swapper;
    final CardSmall card;

    FadeOutListener(CardSwapper swapper, CardSmall card) {
        this.swapper = swapper;
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        card.startAnimation(swapper.fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
