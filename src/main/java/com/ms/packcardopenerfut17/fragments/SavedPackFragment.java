/*
 * Fills a kept nine-card grid from one saved pack each time the screen is shown. The pack is found
 * at the static packIndex in a fresh read of SavedPacks. Its players list fills the cards in
 * CARD_IDS order, and a tap on a card opens the card dialog. The pack's points go to the
 * activity's shared saved-pack score text.
 */
package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.SavedPacks;
import com.ms.packcardopenerfut17.customViews.CardSmall;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the nine cards and the points of the saved pack at packIndex in the saved_packs list,
 * which MyPacksFragment sets on a tap; PermissionDialog deletes that pack.
 */
public class SavedPackFragment extends Fragment {

    /**
     * Must be set before this screen is shown; an index outside the saved list throws at
     * savedPacks.get.
     */
    public static int packIndex;
    View rootView;
    /**
     * Grid slots in display order: players.get(i) goes to the card at CARD_IDS[i].
     */
    static final int[] CARD_IDS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5,
            R.id.card_6, R.id.card_7, R.id.card_8, R.id.card_9};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.nine_card_grid, container, false);
        }
        ((MainActivity) getActivity()).showBarForFragment("SAVED_PACK_FRAGMENT");
        SavedPacks savedPacks = new SavedPacks((MainActivity) getActivity());
        savedPacks.initStorage();
        HashMap<String, Object> pack = savedPacks.savedPacks.get(packIndex);
        ArrayList<HashMap<String, Object>> players = (ArrayList<HashMap<String, Object>>) pack.get("players");
        // Needs at least nine players in the pack: a shorter list throws at players.get, and
        // players past the ninth are not shown.
        for (int i = 0; i < 9; i++) {
            CardSmall card = (CardSmall) rootView.findViewById(CARD_IDS[i]);
            card.setCardFromPlayer(players.get(i));
            // Set again on every showing, which replaces the previous listener on the kept card.
            card.setOnClickListener(new PackFragment.CardClickListener());
        }
        MainActivity.savedPackScoreText.setText(pack.get("pack_points") + " POINTS");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept grid must leave its old parent before onCreateView can return it again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
