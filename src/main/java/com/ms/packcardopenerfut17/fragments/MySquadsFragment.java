package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.SquadStorage;

import java.util.HashMap;

/**
 * The saved squads, newest first, as rows of name and rating; a tap opens the squad.
 */
public class MySquadsFragment extends Fragment {

    View rootView;
    ViewGroup squadList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_squads, container, false);
            squadList = (ViewGroup) rootView.findViewById(R.id.squad_list);
        }
        ((MainActivity) getActivity()).showBarForFragment("MY_SQUADS_FRAGMENT");
        loadSquads(inflater);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void loadSquads(LayoutInflater inflater) {
        squadList.removeAllViews();
        SquadStorage storage = new SquadStorage((MainActivity) getActivity());
        storage.initSaveFile();
        for (final HashMap<String, Object> squad : storage.squads) {
            View row = inflater.inflate(R.layout.my_squads_row, squadList, false);
            TextView name = (TextView) row.findViewById(R.id.squad_name);
            TextView rating = (TextView) row.findViewById(R.id.squad_rating);
            name.setTypeface(MainActivity.regularTypeface);
            rating.setTypeface(MainActivity.regularTypeface);
            name.setText(squad.get("squad_name").toString());
            rating.setText(squad.get("squad_team_rating").toString());
            row.setOnClickListener(v -> {
                TradeFragment.savedSquad = squad;
                ((MainActivity) getActivity()).showFragment("SAVED_SQUAD_FRAGMENT");
            });
            squadList.addView(row);
        }
    }
}
