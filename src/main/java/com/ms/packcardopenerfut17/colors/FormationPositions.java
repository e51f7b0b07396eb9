/*
 * Builds, for a chosen formation name, a map from each of the eleven squad cards to its position
 * label. applyFormation first replaces positionLabels with an empty map, copies list entries 0 to
 * 10 into the slot fields, then runs the one layout method that matches the name. That layout
 * writes a label for every slot. The slot fields are working state read only by the layout
 * methods, so assignPlayers must set them before any layout runs. In every layout, slot 11 is GK
 * and slots 8 and 9 are CB, with the back line at the high slot numbers and the attack at the low
 * ones.
 */
package com.ms.packcardopenerfut17.colors;

import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.HashMap;
import java.util.List;

public class FormationPositions {

    /**
     * Slot n holds list entry n-1, so each label lands on whatever card the caller put at that
     * index.
     */
    CardSmall slot1, slot2, slot3, slot4, slot5,
            slot6, slot7, slot8, slot9, slot10, slot11;

    SquadBuilderFragment squadData;

    /**
     * This is keyed by card and is null until the first applyFormation. Each call makes a new map,
     * so a caller still holding the previous map keeps the previous labels.
     */
    public HashMap<CardSmall, String> positionLabels;

    public FormationPositions(SquadBuilderFragment squadData) {
        this.squadData = squadData;
    }

    public void applyFormation(String formationName, List<CardSmall> list) {

        positionLabels = new HashMap<>();

        // This must run before the switch, because each layout reads the slot fields. A list
        // shorter than eleven throws IndexOutOfBoundsException here and leaves the new map empty.
        assignPlayers(list);

        // Names must match exactly, including suffixes such as " (2)". A name with no case leaves
        // positionLabels empty, and a null name throws NullPointerException.
        switch(formationName) {
            case "3-4-1-2":
                layout3412();
                break;
            case "3-4-2-1":
                layout3421();
                break;
            case "3-4-3":
                layout343();
                break;
            case "3-5-2":
                layout352();
                break;
            case "4-1-2-1-2":
                layout41212();
                break;
            case "4-1-2-1-2 (2)":
                layout41212Variant2();
                break;
            case "4-1-4-1":
                layout4141();
                break;
            case "4-2-2-2":
                layout4222();
                break;
            case "4-2-3-1":
                layout4231();
                break;
            case "4-2-3-1 (2)":
                layout4231Variant2();
                break;
            case "4-3-1-2":
                layout4312();
                break;
            case "4-3-2-1":
                layout4321();
                break;
            case "4-3-3":
                layout433();
                break;
            case "4-3-3 (2)":
                layout433Variant2();
                break;
            case "4-3-3 (3)":
                layout433Variant3();
                break;
            case "4-3-3 (4)":
                layout433Variant4();
                break;
            case "4-3-3 (5)":
                layout433Variant5();
                break;
            case "4-4-1-1":
                layout4411();
                break;
            case "4-4-2":
                layout442();
                break;
            case "4-4-2 (2)":
                layout442Variant2();
                break;
            case "4-5-1":
                layout451();
                break;
            case "4-5-1 (2)":
                layout451Variant2();
                break;
            case "5-2-1-2":
                layout5212();
                break;
            case "5-2-2-1":
                layout5221();
                break;
            case "5-3-2":
                layout532();
                break;
        }
    }

    /**
     * Entries past index 10 are ignored. If the same card sits in two slots, the label written
     * later by the layout wins for it.
     */
    private void assignPlayers(List<CardSmall> list) {
        slot1 = list.get(0);
        slot2 = list.get(1);
        slot3 = list.get(2);
        slot4 = list.get(3);
        slot5 = list.get(4);
        slot6 = list.get(5);
        slot7 = list.get(6);
        slot8 = list.get(7);
        slot9 = list.get(8);
        slot10 = list.get(9);
        slot11 = list.get(10);
    }

    /**
     * The back three fills slots 8 to 10, so the four midfielders take slots 4 to 7, with RM at
     * slot 7. Two strikers then a CAM lead.
     */
    private void layout3412() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "RM");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "CB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 3-4-1-2 except slots 2 and 3, which become LF and RF in place of the second ST and
     * the CAM.
     */
    private void layout3421() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LF");
        positionLabels.put(slot3, "RF");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "RM");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "CB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 3-4-2-1 but with wingers: slots 2 and 3 are LW and RW rather than LF and RF.
     */
    private void layout343() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "RM");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "CB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Differs from 3-4-1-2 in slots 5 to 7: RM moves up to slot 5 and two CDMs fill slots 6 and 7.
     */
    private void layout352() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "RM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "CDM");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "CB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * In every four-back layout here, slot 7 is LB and slot 10 is RB around the two CBs, so the
     * midfield is squeezed into slots 3 to 6.
     */
    private void layout41212() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "RM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-1-2-1-2 except slots 4 and 5, which turn from LM and RM into two CMs.
     */
    private void layout41212Variant2() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * With a single striker, the LM, CM, CM, RM line starts at slot 2 and the CDM sits at slot 6.
     */
    private void layout4141() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LM");
        positionLabels.put(slot3, "CM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "RM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Two strikers, then two CAMs in slots 3 and 4 over two CDMs in slots 5 and 6.
     */
    private void layout4222() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "CAM");
        positionLabels.put(slot5, "CDM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-2-2-2 except slot 2, which is a third CAM instead of a second ST.
     */
    private void layout4231() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "CAM");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "CAM");
        positionLabels.put(slot5, "CDM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-2-3-1 except slots 3 and 4, which become LM and RM.
     */
    private void layout4231Variant2() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "CAM");
        positionLabels.put(slot3, "LM");
        positionLabels.put(slot4, "RM");
        positionLabels.put(slot5, "CDM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Two strikers and a CAM sit over a flat three of CMs in slots 4 to 6.
     */
    private void layout4312() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-3-1-2 except slots 2 and 3, which become LF and RF.
     */
    private void layout4321() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LF");
        positionLabels.put(slot3, "RF");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-3-2-1 but slots 2 and 3 are LW and RW. Variants (2) to (4) below change only the
     * midfield slots 4 to 6.
     */
    private void layout433() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Slot 6 turns from CM into CDM; every other slot matches 4-3-3.
     */
    private void layout433Variant2() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Slots 5 and 6 are both CDM, which leaves one CM at slot 4.
     */
    private void layout433Variant3() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CDM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Slot 4 becomes a CAM ahead of two CMs in slots 5 and 6.
     */
    private void layout433Variant4() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "CAM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * This is the only layout where slot 1 is not ST. The front three are LW, RW and a CF in slot
     * 3, and slots 4 to 11 match 4-3-3 (2).
     */
    private void layout433Variant5() {
        positionLabels.put(slot1, "LW");
        positionLabels.put(slot2, "RW");
        positionLabels.put(slot3, "CF");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * A CF at slot 2 sits behind the ST, with a flat LM, CM, CM, RM line in slots 3 to 6.
     */
    private void layout4411() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "CF");
        positionLabels.put(slot3, "LM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "RM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-4-1-1 except slot 2, which is a second ST instead of the CF.
     */
    private void layout442() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "LM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "RM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same front two as 4-4-2, but LM and RM take slots 3 and 4 and two CDMs fill slots 5 and 6.
     */
    private void layout442Variant2() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "LM");
        positionLabels.put(slot4, "RM");
        positionLabels.put(slot5, "CDM");
        positionLabels.put(slot6, "CDM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * One striker with two CAMs, then LM, CM, RM in slots 4 to 6.
     */
    private void layout451() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "CAM");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "LM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "RM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 4-5-1 except slots 2 to 5: LM moves up to slot 2 and three CMs follow, with RM still
     * at slot 6.
     */
    private void layout451Variant2() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LM");
        positionLabels.put(slot3, "CM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "RM");
        positionLabels.put(slot7, "LB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * In this five-back layout, LWB is at slot 6, three CBs fill slots 7 to 9 and RWB is at slot
     * 10. That leaves only slots 3 to 5 for the CAM and two CMs.
     */
    private void layout5212() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CAM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "LWB");
        positionLabels.put(slot7, "CB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RWB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 5-2-1-2 except slots 2 and 3, which become LW and RW.
     */
    private void layout5221() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "LW");
        positionLabels.put(slot3, "RW");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "LWB");
        positionLabels.put(slot7, "CB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RWB");
        positionLabels.put(slot11, "GK");
    }

    /**
     * Same as 5-2-1-2 except slot 3, which is a third CM instead of the CAM.
     */
    private void layout532() {
        positionLabels.put(slot1, "ST");
        positionLabels.put(slot2, "ST");
        positionLabels.put(slot3, "CM");
        positionLabels.put(slot4, "CM");
        positionLabels.put(slot5, "CM");
        positionLabels.put(slot6, "LWB");
        positionLabels.put(slot7, "CB");
        positionLabels.put(slot8, "CB");
        positionLabels.put(slot9, "CB");
        positionLabels.put(slot10, "RWB");
        positionLabels.put(slot11, "GK");
    }

}
