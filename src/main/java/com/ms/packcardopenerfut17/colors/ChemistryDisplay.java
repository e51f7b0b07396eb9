/*
 * Links the eleven squad cards to eleven position label views and colours each label by that
 * card's chemistry. The constructor keeps the fragment's slotCards list. bindViews must then run
 * on the inflated layout before updateChemistryColor, because it builds cardPositions, which
 * updateChemistryColor reads. The card at index i is paired with the view whose id is pos_(i+1).
 * Each view's text comes from the label map held by SquadBuilderFragment.positionMapper, so that
 * map must already be filled for these same cards.
 */
package com.ms.packcardopenerfut17.colors;

import android.view.View;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.customViews.PositionDisplay;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChemistryDisplay {

    SquadBuilderFragment squadData;
    List<PositionDisplay> positionViews;
    MainActivity activity;
    /**
     * This is the same list object as squadData.slotCards, so edits to its contents are seen here,
     * but a new list later assigned to slotCards is not.
     */
    List<CardSmall> cards;

    PositionDisplay position1, position2, position3, position4, position5, position6, position7, position8, position9, position10, position11;

    /**
     * This is null until bindViews runs, and only bindViews fills it.
     */
    public HashMap<CardSmall, PositionDisplay> cardPositions;

    public ChemistryDisplay(MainActivity activity, SquadBuilderFragment squadData) {
        this.squadData = squadData;
        this.activity = activity;
        cards = squadData.slotCards;
    }

    public void bindViews(View v) {

        position1 = (PositionDisplay) v.findViewById(R.id.pos_1);
        position2 = (PositionDisplay) v.findViewById(R.id.pos_2);
        position3 = (PositionDisplay) v.findViewById(R.id.pos_3);
        position4 = (PositionDisplay) v.findViewById(R.id.pos_4);
        position5 = (PositionDisplay) v.findViewById(R.id.pos_5);
        position6 = (PositionDisplay) v.findViewById(R.id.pos_6);
        position7 = (PositionDisplay) v.findViewById(R.id.pos_7);
        position8 = (PositionDisplay) v.findViewById(R.id.pos_8);
        position9 = (PositionDisplay) v.findViewById(R.id.pos_9);
        position10 = (PositionDisplay) v.findViewById(R.id.pos_10);
        position11 = (PositionDisplay) v.findViewById(R.id.pos_11);

        positionViews = Arrays.asList(position1,
                position2,
                position3,
                position4,
                position5,
                position6,
                position7,
                position8,
                position9,
                position10,
                position11);

        cardPositions = new HashMap<>();

        // Indexes 0 to 10 must exist in cards. If two entries are equal as map keys they collapse
        // into one entry, and the later view wins. The earlier view then gets no label text in the
        // next loop.
        for(int i = 0; i < 11; i++) {
            positionViews.get(i).setTypeface(MainActivity.regularTypeface);
            cardPositions.put(cards.get(i), positionViews.get(i));
        }

        for(Map.Entry<CardSmall, PositionDisplay> entry : cardPositions.entrySet()) {
            entry.getValue().setText(SquadBuilderFragment.positionMapper.positionLabels.get(entry.getKey()));
        }
    }

    public void updateChemistryColor(CardSmall card) {
        if(cardPositions.containsKey(card)) {
            // Chemistry of 0 or less gives red, 1 or 2 gives orange, and 3 or more gives green.
            // For example, 2 gives orange and 3 gives green. A card that bindViews did not map is
            // ignored.
            if(card.getPositionChem() <= 0) {
                cardPositions.get(card).setColor(activity.getResources().getColor(R.color.link_red));
            }
            else if(card.getPositionChem() == 1 || card.getPositionChem() == 2) {
                cardPositions.get(card).setColor(activity.getResources().getColor(R.color.link_orange));
            }
            else {
                cardPositions.get(card).setColor(activity.getResources().getColor(R.color.link_green));
            }
        }
    }
}
