package com.ms.packcardopenerfut17.colors;

import com.ms.packcardopenerfut17.R;

/**
 * Card background and text colours for each card colour in the player data. Any colour not listed
 * is shown as a gold card.
 */
public class CardColors {

    public int getCardBackground(String color) {
        switch (color) {
            case "rare_gold":
                return R.drawable.card_rare_gold;
            case "inform":
                return R.drawable.card_inform;
            case "legend":
                return R.drawable.card_legend;
            default:
                return R.drawable.card_gold;
        }
    }

    public int getTopTextColor(String color) {
        return color.equals("inform") ? R.color.card_text_light : R.color.card_text_dark;
    }

    public int getBottomTextColor(String color) {
        return color.equals("inform") ? R.color.card_text_light : R.color.card_text_dark;
    }
}
