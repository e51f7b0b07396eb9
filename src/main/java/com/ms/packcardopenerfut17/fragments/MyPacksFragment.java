/*
 * Uses a ListView built in code as the whole screen and keeps it across showings. On each showing,
 * a new SavedPacks reads storage, and its list of maps is bound through a SimpleAdapter that maps
 * the pack_name and pack_points keys onto the row's two text views. A tap stores the row position
 * as SavedPackFragment.packIndex before switching screens, and that screen looks the pack up by
 * this index.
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
import com.ms.packcardopenerfut17.colors.SavedPacks;

/**
 * Lists the saved packs, newest first, as name and points; a tap opens that pack.
 */
public class MyPacksFragment extends Fragment {

    ListView rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new ListView(getActivity());
            rootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index refers to this list as shown; SavedPackFragment looks it up in a
                    // fresh read of the same storage, so both rely on the same order.
                    SavedPackFragment.packIndex = position;
                    ((MainActivity) getActivity()).showFragment("SAVED_PACK_FRAGMENT");
                }
            });
        }
        ((MainActivity) getActivity()).showBarForFragment("MY_PACKS_FRAGMENT");
        // Read again on every showing, so a pack saved or deleted since is listed as it is now.
        SavedPacks savedPacks = new SavedPacks((MainActivity) getActivity());
        // Called before savedPacks is handed to the adapter, on every showing, not only when the
        // list is first built.
        savedPacks.initStorage();
        rootView.setAdapter(new SimpleAdapter(getActivity(), savedPacks.savedPacks, R.layout.my_packs_row,
                new String[]{"pack_name", "pack_points"}, new int[]{R.id.pack_name, R.id.pack_points}));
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
