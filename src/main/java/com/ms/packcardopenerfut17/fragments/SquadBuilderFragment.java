package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.packcardopenerfut17.MainActivity;

// plainest compiling form, while its issue is open
public class SquadBuilderFragment extends Fragment {

    public static com.ms.packcardopenerfut17.colors.FormationPositions positionMapper;
    public boolean swapMode;
    public int chemistry;
    public java.util.List<com.ms.packcardopenerfut17.customViews.CardSmall> slotCards;
    public com.ms.packcardopenerfut17.colors.CardSwapper squadSlotController;
    public com.ms.packcardopenerfut17.colors.TeamRatingUpdater squadStatsManager;
    public com.ms.packcardopenerfut17.colors.ChemistryDisplay cardPositionHandler;
    public com.ms.packcardopenerfut17.colors.FormationManager formationManager;
    public com.ms.packcardopenerfut17.colors.PlayerPoolManager playerPoolManager;
    public com.ms.packcardopenerfut17.customViews.FormationButton formationButton;
    public View swapButton, deleteButton, creditSignView, squadSignView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).showBarForFragment("SQUAD_BUILDER_FRAGMENT");
        return new FrameLayout(getActivity());
    }
}
