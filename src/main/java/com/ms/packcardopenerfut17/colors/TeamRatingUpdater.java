/*
 * Turns the squad builder's slot cards into one integer team rating, then shows it as a number and
 * as a row of five tier icons and markers on MainActivity's static views. calculateTeamRating
 * reads the cards list taken from the fragment's slotCards at construction. It computes a mean
 * with a bonus for above-mean cards, writes the result to the rating label and back to the
 * fragment's teamRating, then calls updateRatingTier. updateRatingTier can also be called on its
 * own with any rating, and uses the activity only to look up colours.
 */
package com.ms.packcardopenerfut17.colors;

import android.view.View;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.ArrayList;
import java.util.List;

public class TeamRatingUpdater {

    MainActivity activity;
    SquadBuilderFragment squad;

    /**
     * Refers to the fragment's own slotCards list rather than a copy, so each calculation sees the
     * list's current contents. The list holds 11 starter slots, followed by bench slots 11 to 17
     * when it is longer than 11.
     */
    List<CardSmall> cards;

    public TeamRatingUpdater(MainActivity activity, SquadBuilderFragment squad) {
        this.activity = activity;
        cards = squad.slotCards;
        this.squad = squad;
    }

    /**
     * calculateTeamRating dereferences both cards and squad, which only the other constructor
     * sets, so instances made here are for updateRatingTier alone.
     */
    public TeamRatingUpdater(MainActivity activity) {
        this.activity = activity;
    }

    public void calculateTeamRating() {
        double finalSum = 0;
        int teamRating;
        ArrayList<Integer> ratingArray;
        double average;
        // average1 first accumulates the plain sum of ratingArray, then is reused as the per-entry
        // excess in the bonus loop.
        double average1 = 0;

        ratingArray = new ArrayList<>();

        // Starter slots 0 to 10 are always counted. An empty slot, marked by club id -1,
        // contributes 0, so it drags the mean down instead of being skipped. getRating must return
        // a decimal integer string, or parseInt throws NumberFormatException.
        for (int i = 0; i < 11; i++) {
            if (cards.get(i).getClubId() != -1) {
                ratingArray.add(Integer.parseInt(cards.get(i).getRating()));
            } else {
                ratingArray.add(0);
            }
        }

        // Bench slots are read only when the list is longer than 11, and then it must have at
        // least 18 entries. Empty bench slots are skipped entirely, so the divisor grows only with
        // filled bench cards.
        if (cards.size() > 11) {
            for (int i = 11; i < 18; i++) {
                if (cards.get(i).getClubId() != -1) {
                    ratingArray.add(Integer.parseInt(cards.get(i).getRating()));
                }
            }
        }

        for (Integer st : ratingArray) {
            average1 = st + average1;
        }

        // The divisor is at least 11 because every starter slot is always added, so it cannot be
        // zero. Example: ten starters at 80 and one empty slot give 800 / 11 ≈ 72.73.
        average = average1 / ratingArray.size();

        // x indexes ratingArray, not slots, so from index 11 on it holds filled bench cards in
        // order. The 11 starters add their full excess and bench cards add half. Entries at or
        // below the mean add nothing.
        for (int x = 0; x < ratingArray.size(); x++) {
            if (x < 11 && ratingArray.get(x) > average) {
                // Continuing the example, each 80 exceeds 72.73 by about 7.27, and the ten of them
                // sum to about 72.73.
                average1 = ratingArray.get(x) - average;
                finalSum = average1 + finalSum;
            }

            if (x >= 11 && ratingArray.get(x) > average) {
                // A bench card counts half its excess, so a 90 bench card over a mean of 80 adds
                // 5.
                average1 = (ratingArray.get(x) - average) / 2;
                finalSum = average1 + finalSum;
            }
        }

        // The bonus is divided by the same count as the mean, including zero-rated empty starter
        // slots: 72.73 / 11 ≈ 6.61 in the running example.
        finalSum = finalSum / ratingArray.size();

        // The cast truncates toward zero, so 72.73 + 6.61 = 79.34 gives 79. Ten starters at 80
        // plus one at 91 give a mean of 81 and a bonus of 10 / 11 ≈ 0.91, so the rating is 81.
        teamRating = (int) (average + finalSum);

        // The label, the fragment field and the tier row are all updated from the same value, so
        // they stay in step.
        MainActivity.ratingValue.setText(String.valueOf(teamRating));
        squad.teamRating = teamRating;

        updateRatingTier(teamRating);
    }

    /**
     * Maps a rating to how many of the five icons are gold and which marker, if any, is visible.
     * Every branch sets all ten views, so nothing from an earlier rating is left behind. Within
     * each run of equal gold count, only the upper part of the range shows a marker.
     */
    public void updateRatingTier(int rating) {
        // Exactly 0 gets all dark icons and no marker, unlike the below-40 band, which shows
        // marker 1. Eleven empty starter slots with no filled bench cards produce 0 in
        // calculateTeamRating.
        if (rating != 0) {
            // Negative ratings also land in this band: all icons dark, marker 1 shown.
            if (rating < 40) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.VISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 60) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 62) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.VISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 64) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 66) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.VISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 70) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 74) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.VISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 77) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            } else if (rating < 81) {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.VISIBLE);
            } else {
                MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.gold));
                MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.gold));

                MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
                MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
            }
        } else {

            MainActivity.tierIcon1.setColorFilter(activity.getResources().getColor(R.color.black_ea));
            MainActivity.tierIcon2.setColorFilter(activity.getResources().getColor(R.color.black_ea));
            MainActivity.tierIcon3.setColorFilter(activity.getResources().getColor(R.color.black_ea));
            MainActivity.tierIcon4.setColorFilter(activity.getResources().getColor(R.color.black_ea));
            MainActivity.tierIcon5.setColorFilter(activity.getResources().getColor(R.color.black_ea));

            MainActivity.tierMarker1.setVisibility(View.INVISIBLE);
            MainActivity.tierMarker2.setVisibility(View.INVISIBLE);
            MainActivity.tierMarker3.setVisibility(View.INVISIBLE);
            MainActivity.tierMarker4.setVisibility(View.INVISIBLE);
            MainActivity.tierMarker5.setVisibility(View.INVISIBLE);
        }
    }
}
