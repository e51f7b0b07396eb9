/*
 * Keeps a ListView built in code and, on every showing, binds a fresh SquadStorage read to it
 * through a SimpleAdapter. The adapter maps squad_name and squad_team_rating onto the two text
 * views of the my_packs_row layout. A tap passes the whole squad map, not an index, to
 * TradeFragment.savedSquad, which that screen then reads for players, formation, rating and
 * chemistry.
 */
package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.SquadStorage;

import java.util.HashMap;

/**
 * Lists the saved squads, newest first, as name and rating; a tap opens that squad.
 */
public class MySquadsFragment extends Fragment {

    ListView rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new ListView(getActivity());
            rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter's row object, which here is the
                    // squad's map from storage.squads, so the cast holds; the same map object is
                    // handed over.
                    TradeFragment.savedSquad = (HashMap<String, Object>) parent.getItemAtPosition(position);
                    ((MainActivity) getActivity()).showFragment("SAVED_SQUAD_FRAGMENT");
                }
            });
        }
        ((MainActivity) getActivity()).showBarForFragment("MY_SQUADS_FRAGMENT");
        SquadStorage storage = new SquadStorage((MainActivity) getActivity());
        // Read on every showing, not only when the list is first built, so the list reflects
        // storage as it is now.
        storage.initSaveFile();
        rootView.setAdapter(new SimpleAdapter(getActivity(), storage.squads, R.layout.my_packs_row,
                new String[]{"squad_name", "squad_team_rating"}, new int[]{R.id.pack_name, R.id.pack_points}));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept ListView must leave its old parent before it can be returned as the view again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
