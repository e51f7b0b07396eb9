package com.ms.packcardopenerfut17.fragments;

import android.view.View;

import com.ms.packcardopenerfut17.customViews.CardSmall;

/**
 * Once the pack has faded out: the cover is back in place of the top card, whose details are
 * hidden again, and the nine cards are empty.
 */
class ResetCardsRunnable implements Runnable {

    final PackFragment fragment;

    ResetCardsRunnable(PackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topCard.setVisibility(View.GONE);
        fragment.topCardCover.setVisibility(View.VISIBLE);

        fragment.topCard.getRating_view().setAlpha(0);
        fragment.topCard.getPosition_view().setAlpha(0);
        fragment.topCard.getClub_view().setAlpha(0f);
        fragment.topCard.getNation_view().setAlpha(0f);
        fragment.topCard.getFace_view().setAlpha(0f);
        fragment.topCard.getName_view().setAlpha(0);
        fragment.topCard.getAttributes_view().setAlpha(0);

        for (CardSmall card : fragment.smallCards) card.resetCard();
        fragment.nineCards.setVisibility(View.INVISIBLE);
        fragment.nextPackButton.setVisibility(View.INVISIBLE);
    }
}
