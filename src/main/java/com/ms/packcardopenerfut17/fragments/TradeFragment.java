/*
 * Shows one stored squad taken from the static savedSquad map, which the my squads list sets
 * before this screen opens. The kept squad_pitch view reuses the builder's static bindCards and
 * showFormation, so slot order and row layout match the builder. The stored formation gets its
 * labels from a FormationPositions built without a fragment. Rating and chemistry are taken from
 * the stored values, not computed, and written into the activity's shared bar views.
 */
package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.FormationPositions;
import com.ms.packcardopenerfut17.colors.TeamRatingUpdater;
import com.ms.packcardopenerfut17.customViews.CardSmall;

import java.util.HashMap;
import java.util.List;

/**
 * A saved squad (the one chosen in my squads): its players in its formation, and its rating and
 * chemistry in the squad builder bar.
 */
public class TradeFragment extends Fragment {

    /**
     * Must be set before this screen is shown; its players, squad_formation, squad_team_rating and
     * squad_chemistry entries are read on every showing.
     */
    public static HashMap<String, Object> savedSquad;
    public View creditSignView, squadSignView;

    View rootView;
    List<CardSmall> cards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.squad_pitch, container, false);
            // Slots start empty here; showSquad fills them on every showing.
            cards = SquadBuilderFragment.bindCards(rootView);
            creditSignView = rootView.findViewById(R.id.credit_sign);
            squadSignView = rootView.findViewById(R.id.squad_sign);
        }
        ((MainActivity) getActivity()).showBarForFragment("SAVED_SQUAD_FRAGMENT");
        showSquad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void showSquad() {
        List<HashMap<String, Object>> players = (List<HashMap<String, Object>>) savedSquad.get("players");
        // players needs an entry for each of the 18 slots, with null marking an empty one; indices
        // 0 to 10 are starters and 11 to 17 are subs.
        for (int i = 0; i < cards.size(); i++) {
            // A null entry is blanked explicitly, because the kept view may still show a player
            // from the squad shown before.
            if (players.get(i) == null) SquadBuilderFragment.emptySlot(cards.get(i));
            else cards.get(i).setCardFromPlayer(players.get(i));
        }
        String formation = savedSquad.get("squad_formation").toString();
        FormationPositions positions = new FormationPositions(null);
        // Labels must be in place before showFormation reads one for every starter.
        positions.applyFormation(formation, cards);
        SquadBuilderFragment.showFormation(rootView, cards, positions.positionLabels, formation);

        String rating = savedSquad.get("squad_team_rating").toString();
        String chemistry = savedSquad.get("squad_chemistry").toString();
        MainActivity.ratingValue.setText(rating);
        MainActivity.chemistryValue.setText(chemistry);
        // The stored chemistry must be plain integer text; Integer.parseInt throws on anything
        // else, such as a decimal.
        MainActivity.chemistryProgressBar.setProgress(Integer.parseInt(chemistry));
        // A separate updater built with the activity alone, used here only to show the tier for
        // the stored rating.
        new TeamRatingUpdater((MainActivity) getActivity()).updateRatingTier(Integer.parseInt(rating));
    }
}
