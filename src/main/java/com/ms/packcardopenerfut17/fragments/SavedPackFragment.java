package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.packcardopenerfut17.MainActivity;

// plainest compiling form, while its issue is open
public class SavedPackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).showBarForFragment("SAVED_PACK_FRAGMENT");
        return new FrameLayout(getActivity());
    }
}
