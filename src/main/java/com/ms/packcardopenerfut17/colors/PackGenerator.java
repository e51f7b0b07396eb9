/*
 * Draws a nine-card pack from the player pools in PlayerDatabaseLoader and returns the cards
 * sorted highest rating first. Each call reloads the odds from packLogic and turns them into band
 * thresholds out of totalWeight. For each card it first rolls whether the card comes from the
 * special pool. A second roll then picks a rating band, and a player is picked uniformly within
 * that band's index range. pickedIds is shared by both pools, so no baseId appears twice in one
 * pack.
 */
package com.ms.packcardopenerfut17.colors;

import android.util.Log;

import com.ms.packcardopenerfut17.PlayerDatabaseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

public class PackGenerator {

    /**
     * The gold roll is uniform over 1 to this value, and each rate below is a share of it.
     */
    int totalWeight = 100000;

    /**
     * computeWeights sets these threshold widths for the gold roll. rateBelow81 is what is left of
     * totalWeight and is only implied by the final else.
     */
    int rateAbove92, rateAbove89, rate89, rate88, rate87, rate86, rate85, rate84, rate83, rate82, rate81, rateBelow81;

    /**
     * These are percent widths for the special roll. An r up to specialCutoff89 gives ">89", the
     * next specialBand84 values give ">84", and the rest give "<85".
     */
    int specialCutoff89, specialBand84;

    /**
     * Because rate is totalWeight/(weight*9) and a pack has nine draws, each weight reads as
     * roughly one card from that band per that many packs.
     */
    int weightAbove92, weightAbove89, weight89, weight88, weight87, weight86, weight85, weight84, weight83, weight82, weight81;
    int specialChance, spareValue;

    ArrayList<HashMap<String, Object>> packCards;
    ArrayList<Integer> pickedIds;

    public ArrayList<HashMap<String, Object>> generatePack() {

        loadRates();
        computeWeights();

        packCards = new ArrayList<>();
        pickedIds = new ArrayList<>();

        // Each of the nine iterations appends exactly one card.
        for(int i = 0; i < 9; i++) {

            //decide if special or gold (with rates)
            int specialRoll = randomInRange(1,specialChance*9);
            // The roll is uniform over 1 to specialChance*9, so each card is special with chance
            // 1/(9*specialChance). For example, specialChance 10 gives 1/90 per card, which is
            // about one special per ten packs.
            if(specialRoll == 1) {
                Log.i("blah","SPECIAL");
                int r = randomInRange(1,100);
                Log.i("blah","r = " + r );
                String playerRange = "";
                //special card
                if(r <= specialCutoff89) playerRange = ">89";
                else if(r <= specialCutoff89 + specialBand84) playerRange = ">84";
                else playerRange = "<85";
                // Both ends are inclusive. The start and end are looked up by the chosen range
                // key.
                int playerIndex = randomInRange(PlayerDatabaseLoader.specialRangeStart.get(playerRange), PlayerDatabaseLoader.specialRangeEnd.get(playerRange));
                // Rerolls within the same range until the baseId is not already in this pack; ids
                // from earlier gold picks count too.
                while(pickedIds.contains(toInt(PlayerDatabaseLoader.specialPlayers.get(playerIndex).get("baseId"))))
                    playerIndex = randomInRange(PlayerDatabaseLoader.specialRangeStart.get(playerRange), PlayerDatabaseLoader.specialRangeEnd.get(playerRange));
                packCards.add(PlayerDatabaseLoader.specialPlayers.get(playerIndex));
                pickedIds.add(toInt(PlayerDatabaseLoader.specialPlayers.get(playerIndex).get("baseId")));
            }
            else {
                Log.i("blah","GOLD");
                // r is compared against running sums of the rates, so each band gets
                // rate/totalWeight of the draws. For example, with rateAbove92 11 and rateAbove89
                // 22, r 5 gives ">92", r 20 gives ">89", and r 40 falls through to later bands.
                String playerRange = "";
                //gold card
                int r = randomInRange(1,totalWeight);
                //pick range based on cumulative rates
                if (r <= rateAbove92) playerRange = ">92";
                else if (r <= rateAbove92 + rateAbove89) playerRange = ">89";
                else if (r <= rateAbove92 + rateAbove89 + rate89) playerRange = "89";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88) playerRange = "88";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87) playerRange = "87";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86) playerRange = "86";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86 + rate85) playerRange = "85";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86 + rate85 + rate84) playerRange = "84";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86 + rate85 + rate84 + rate83) playerRange = "83";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86 + rate85 + rate84 + rate83 + rate82) playerRange = "82";
                else if (r <= rateAbove92 + rateAbove89 + rate89 + rate88 + rate87 + rate86 + rate85 + rate84 + rate83 + rate82 + rate81) playerRange = "81";
                else playerRange = "<81";
                int playerIndex = randomInRange(PlayerDatabaseLoader.goldRangeStart.get(playerRange), PlayerDatabaseLoader.goldRangeEnd.get(playerRange));
                while(pickedIds.contains(toInt(PlayerDatabaseLoader.goldPlayers.get(playerIndex).get("baseId"))))
                    playerIndex = randomInRange(PlayerDatabaseLoader.goldRangeStart.get(playerRange), PlayerDatabaseLoader.goldRangeEnd.get(playerRange));
                packCards.add(PlayerDatabaseLoader.goldPlayers.get(playerIndex));
                pickedIds.add(toInt(PlayerDatabaseLoader.goldPlayers.get(playerIndex).get("baseId")));
            }
        }

        //sort based on rating
        Collections.sort(packCards, new RatingComparator());
        // A new list is built on every call, so packs returned earlier keep their cards after the
        // next draw.
        return packCards;
    }

    /**
     * packLogic must hold at least 15 entries in this fixed order. Index 0 is the special chance,
     * 1 to 11 are the gold band weights from ">92" down to "81", and 12 and 13 are the special
     * cutoffs.
     */
    private void loadRates() {

        specialChance = PlayerDatabaseLoader.packLogic.get(0);
        weightAbove92 = PlayerDatabaseLoader.packLogic.get(1);
        weightAbove89 = PlayerDatabaseLoader.packLogic.get(2);
        weight89 = PlayerDatabaseLoader.packLogic.get(3);
        weight88 = PlayerDatabaseLoader.packLogic.get(4);
        weight87 = PlayerDatabaseLoader.packLogic.get(5);
        weight86 = PlayerDatabaseLoader.packLogic.get(6);
        weight85 = PlayerDatabaseLoader.packLogic.get(7);
        weight84 = PlayerDatabaseLoader.packLogic.get(8);
        weight83 = PlayerDatabaseLoader.packLogic.get(9);
        weight82 = PlayerDatabaseLoader.packLogic.get(10);
        weight81 = PlayerDatabaseLoader.packLogic.get(11);
        specialCutoff89 = PlayerDatabaseLoader.packLogic.get(12);
        specialBand84 = PlayerDatabaseLoader.packLogic.get(13);
        spareValue = PlayerDatabaseLoader.packLogic.get(14);
    }

    /**
     * Each rate is round(totalWeight / (weight * 9)). For example, weight 100 gives round(100000 /
     * 900) = 111, so that band takes 111 of every 100000 gold draws, about once per 100 packs.
     */
    private void computeWeights() {
        rateAbove92 = Math.round((float) totalWeight / (weightAbove92 * 9));
        rateAbove89 = Math.round((float) totalWeight / (weightAbove89 * 9));
        rate89 = Math.round((float) totalWeight / (weight89 * 9));
        rate88 = Math.round((float) totalWeight / (weight88 * 9));
        rate87 = Math.round((float) totalWeight / (weight87 * 9));
        rate86 = Math.round((float) totalWeight / (weight86 * 9));
        rate85 = Math.round((float) totalWeight / (weight85 * 9));
        rate84 = Math.round((float) totalWeight / (weight84 * 9));
        rate83 = Math.round((float) totalWeight / (weight83 * 9));
        rate82 = Math.round((float) totalWeight / (weight82 * 9));
        rate81 = Math.round((float) totalWeight / (weight81 * 9));
        // This is the left-over share for "<81"; the final else in generatePack covers that band
        // without reading this field.
        rateBelow81 = totalWeight - rateAbove92 - rateAbove89 - rate89 - rate88 - rate87 - rate86 - rate85 - rate84 - rate83 - rate82 - rate81;
    }

    private class RatingComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {
            return compareRatings(map1, map2);
        }

        public int compareRatings(HashMap<String, Object> map1, HashMap<String, Object> map2) {
            // The arguments are swapped so that higher ratings sort first; for example, 85 and 90
            // come out as 90, 85. Collections.sort is stable, so equal ratings keep their draw
            // order.
            return Integer.valueOf(toInt(map2.get("rating"))).compareTo(toInt(map1.get("rating")));
        }
    }

    private int randomInRange(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive, because nextInt gives 0 to max - min. For example, 1 and 100
        // give 1 to 100. A fresh Random is created on every call.
        return (rand.nextInt((max - min) + 1) + min);
    }

    /**
     * Accepts a Double, truncated toward zero, or a Long. Any other type fails the cast with
     * ClassCastException.
     */
    private int toInt(Object o) {
        if(o instanceof Double) {
            return ((Double)o).intValue();
        }
        else {
            return ((Long)o).intValue();
        }
    }
}
