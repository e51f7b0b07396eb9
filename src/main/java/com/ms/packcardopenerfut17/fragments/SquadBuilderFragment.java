/*
 * Builds the squad builder view once and keeps it. bindViews collects 18 card slots (11 starters,
 * then 7 subs), creates the helpers that each receive this fragment, builds the formation popup
 * and starts on 4-4-2. Every change ends in refreshSquad, which recomputes the formation state,
 * the player pool, the team rating and each starter's chemistry colour, in that order; this covers
 * a chosen formation, a placed or removed player and each showing. bindCards, emptySlot and
 * showFormation are static so the saved squad screen can lay out a stored squad with the same slot
 * order and row rules.
 */
package com.ms.packcardopenerfut17.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.CardSwapper;
import com.ms.packcardopenerfut17.colors.ChemistryDisplay;
import com.ms.packcardopenerfut17.colors.FormationManager;
import com.ms.packcardopenerfut17.colors.FormationPositions;
import com.ms.packcardopenerfut17.colors.PlayerPoolManager;
import com.ms.packcardopenerfut17.colors.TeamRatingUpdater;
import com.ms.packcardopenerfut17.customViews.CardPopup;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.customViews.FormationButton;
import com.ms.packcardopenerfut17.customViews.FormationRow;
import com.ms.packcardopenerfut17.customViews.PositionDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The squad builder: eleven starters on the pitch in the chosen formation and seven subs, filled
 * from the owned players, with the squad's rating and chemistry in the bar.
 */
public class SquadBuilderFragment extends Fragment {

    // an empty slot's player: only its colour is read (the card's face tint)
    static final HashMap<String, Object> EMPTY_PLAYER = new HashMap<>();

    static {
        EMPTY_PLAYER.put("color", "gold");
    }

    /**
     * Static, so it holds the mapper created by the most recent bindViews.
     */
    public static FormationPositions positionMapper;
    public boolean swapMode;
    public int teamRating;
    public List<CardSmall> slotCards;
    public CardSwapper squadSlotController;
    public TeamRatingUpdater squadStatsManager;
    public ChemistryDisplay cardPositionHandler;
    public FormationManager formationManager;
    public PlayerPoolManager playerPoolManager;
    public FormationButton formationButton;
    public View swapButton, deleteButton, creditSignView, squadSignView;

    View rootView;
    /**
     * Built once in bindViews; each row's tap dismisses it and then applies that row's formation.
     */
    PopupWindow formationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_squad_builder, container, false);
            // Runs only at the first inflation, so slots, helpers and the popup exist once per
            // kept view.
            bindViews();
        }
        ((MainActivity) getActivity()).showBarForFragment("SQUAD_BUILDER_FRAGMENT");
        // the bar is shared with the saved squad screen, and packs may have brought new players
        refreshSquad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void bindViews() {
        MainActivity activity = (MainActivity) getActivity();
        slotCards = bindCards(rootView);
        squadSlotController = new CardSwapper(activity, this);
        // Every slot, subs included, gets its touch listener from the same CardSwapper, whose
        // selectedCard is the slot placePlayer fills.
        for (CardSmall card : slotCards) card.setOnTouchListener(squadSlotController.new CardTouchListener());

        positionMapper = new FormationPositions(this);
        squadStatsManager = new TeamRatingUpdater(activity, this);
        cardPositionHandler = new ChemistryDisplay(activity, this);
        formationManager = new FormationManager(this);
        playerPoolManager = new PlayerPoolManager(this);
        // Stored in a static field of AppSettings and replaced each time a squad builder view is
        // built; the swap button shows whichever popup is stored there.
        AppSettings.cardPopup = new CardPopup(activity, this);

        formationButton = (FormationButton) rootView.findViewById(R.id.formation_button);
        swapButton = rootView.findViewById(R.id.swap_button);
        deleteButton = rootView.findViewById(R.id.delete_button);
        creditSignView = rootView.findViewById(R.id.credit_sign);
        squadSignView = rootView.findViewById(R.id.squad_sign);

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the players in playerPoolManager.pool as it stands after the last
                // refreshSquad.
                AppSettings.cardPopup.show(rootView, playerPoolManager.pool);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null makes placePlayer empty the selected slot instead of filling it.
                placePlayer(null);
            }
        });

        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // One row for each entry of the formations string array, in that array's order.
        for (String formation : getResources().getStringArray(R.array.formations)) {
            FormationRow row = new FormationRow(activity, null);
            row.setFormationText(formation);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formationList.dismiss();
                    setFormation(((FormationRow) v).getFormation());
                }
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        // Half the screen's width and height; the final true makes the popup focusable.
        formationList = new PopupWindow(scroll, AppSettings.screenWidth / 2, AppSettings.screenHeight / 2, true);
        formationList.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_choose_player)));
        formationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formationList.showAsDropDown(formationButton);
            }
        });

        // Until a formation is applied, all starter boxes stay in the pitch's first row, as the
        // layout has them.
        setFormation("4-4-2");
    }

    /**
     * The order matters. applyFormation gives every starter its label before showFormation reads
     * the labels. The chemistry views are then bound to the rearranged root before refreshSquad
     * updates their colours.
     */
    void setFormation(String formation) {
        formationButton.setFormation(formation);
        positionMapper.applyFormation(formation, slotCards);
        showFormation(rootView, slotCards, positionMapper.positionLabels, formation);
        cardPositionHandler.bindViews(rootView);
        refreshSquad();
    }

    /** Fills the selected slot with the player, or empties it when player is null. */
    public void placePlayer(HashMap<String, Object> player) {
        CardSmall card = squadSlotController.selectedCard;
        squadSlotController.clearSelection();
        if (player == null) emptySlot(card);
        else card.setCardFromPlayer(player);
        // The rating, pool and chemistry depend on which players sit in the slots, so they are
        // recomputed after each placement or removal.
        refreshSquad();
    }

    /**
     * Only indices 0 to 10, the starters, get chemistry colours; subs at 11 to 17 are left
     * untouched.
     */
    void refreshSquad() {
        formationManager.refresh();
        playerPoolManager.refresh();
        squadStatsManager.calculateTeamRating();
        for (int i = 0; i < 11; i++) cardPositionHandler.updateChemistryColor(slotCards.get(i));
    }

    /** The 11 starters (as squad_pitch lists them, before any formation is shown) and 7 subs, all empty. */
    static List<CardSmall> bindCards(View root) {
        List<CardSmall> cards = new ArrayList<>();
        // The pitch's first row holds the 11 starter boxes in layout order. In each box, child 0
        // is the card and child 1 is the position label that showFormation sets.
        ViewGroup starters = (ViewGroup) ((ViewGroup) root.findViewById(R.id.pitch)).getChildAt(0);
        for (int i = 0; i < 11; i++) cards.add((CardSmall) ((ViewGroup) starters.getChildAt(i)).getChildAt(0));
        ViewGroup subs = (ViewGroup) root.findViewById(R.id.subs);
        for (int i = 0; i < 7; i++) cards.add((CardSmall) subs.getChildAt(i));
        // Slots are blanked only here, at build time; a kept view's later showings keep whatever
        // was placed.
        for (CardSmall card : cards) emptySlot(card);
        return cards;
    }

    /**
     * Used both for a fresh slot and for a deleted player, so a cleared slot looks the same as one
     * never filled.
     */
    static void emptySlot(CardSmall card) {
        card.setPlayer(EMPTY_PLAYER);
        card.setCardTopTextColor(R.color.card_text_dark);
        card.setCardBottomTextColor(R.color.card_text_dark);
        card.resetCard();
    }

    /**
     * Puts the starters' slots in the pitch rows, front line first and the goalkeeper last, as the
     * formation's name counts them (4-4-2: 2, 4, 4, 1); in a row left positions go first, right last.
     */
    static void showFormation(View root, List<CardSmall> cards, HashMap<CardSmall, String> labels, String formation) {
        // Every row is emptied and hidden first, so rows the new formation does not use stay out
        // of sight; the removed boxes are added back below.
        ViewGroup pitch = (ViewGroup) root.findViewById(R.id.pitch);
        for (int r = 0; r < pitch.getChildCount(); r++) {
            ((ViewGroup) pitch.getChildAt(r)).removeAllViews();
            pitch.getChildAt(r).setVisibility(View.GONE);
        }
        // Only the text before the first space counts, and 1 for the goalkeeper is put in front:
        // "4-4-2" gives 1, 4, 4, 2. The pitch needs at least as many rows as this array has
        // entries.
        String[] lines = ("1-" + formation.split(" ")[0]).split("-");
        int slot = 0;
        for (int r = 0; r < lines.length; r++) {
            ViewGroup row = (ViewGroup) pitch.getChildAt(r);
            row.setVisibility(View.VISIBLE);
            int first = slot;
            // Rows are filled from the back of the array, and slot keeps running across rows. With
            // 4-4-2, row 0 takes cards 0-1, row 1 takes 2-5, row 2 takes 6-9 and row 3 takes card
            // 10.
            slot += Integer.parseInt(lines[lines.length - 1 - r]);
            // Three passes per row. "LR".indexOf gives 0 for a label starting with L, -1 for any
            // other start and 1 for R, so left positions go in first, then centre, then right;
            // within a side, card order is kept.
            for (int side : new int[]{0, -1, 1}) {
                for (int i = first; i < slot; i++) {
                    String label = labels.get(cards.get(i));
                    if ("LR".indexOf(label.charAt(0)) != side) continue;
                    // Every starter needs a label in labels, since charAt is called on it. The
                    // whole box moves, carrying its label view at child 1.
                    ViewGroup box = (ViewGroup) cards.get(i).getParent();
                    ((PositionDisplay) box.getChildAt(1)).setText(label);
                    row.addView(box);
                }
            }
        }
    }
}
