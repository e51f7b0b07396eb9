/*
 * Inflates the club menu once and keeps it for later showings. One shared click listener sends
 * each menu button to MainActivity.showFragment, using the button's tag as the screen key, so the
 * layout decides each target.
 */
package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

/**
 * The collection by card type, nation and league, and the way into the best pack, my packs and
 * my squads screens (each button's tag names its screen).
 */
public class MyClubFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are bound only at the first inflation; the kept view carries them into later
        // showings.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_club, container, false);
            View.OnClickListener showScreen = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).showFragment((String) v.getTag());
                }
            };
            rootView.findViewById(R.id.best_pack_button).setOnClickListener(showScreen);
            rootView.findViewById(R.id.my_packs_button).setOnClickListener(showScreen);
            rootView.findViewById(R.id.my_squads_button).setOnClickListener(showScreen);
        }
        ((MainActivity) getActivity()).showBarForFragment("MY_CLUB_FRAGMENT");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the kept root leaves its old container before
        // onCreateView hands it out again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
