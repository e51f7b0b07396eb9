/*
 * Builds the owned-cards grid once and keeps that view across showings. The first call inflates
 * the layout, sets a four-column grid and a static adapter, and wires the order button. Each later
 * call reuses the root, shows the bar and rewrites the owned/total count. The adapter keeps no
 * copy: it reads PlayerDatabaseLoader.myPlayers on every bind, so a toggle only needs a full
 * rebind, and sortMode decides whether a position maps to the same index or to its mirror.
 */
package com.ms.packcardopenerfut17.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.PlayerDatabaseLoader;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.CardSmall;

/**
 * Shows every owned card; the action button flips the order (AppSettings.sortMode 0: highest
 * rating first, 1: lowest first).
 */
public class CardFragment extends Fragment {

    View rootView;
    public static RecyclerView.Adapter adapter;
    public View actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; onDestroyView detaches the kept root from its parent so
        // it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_cards, container, false);
            RecyclerView list = (RecyclerView) rootView.findViewById(R.id.my_cards_list);
            list.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            adapter = new CardsAdapter();
            list.setAdapter(adapter);
            actionButton = rootView.findViewById(R.id.action_button);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the two modes: 1 - 0 = 1 and 1 - 1 = 0.
                    AppSettings.sortMode = 1 - AppSettings.sortMode;
                    adapter.notifyDataSetChanged();
                }
            });
        }
        ((MainActivity) getActivity()).showBarForFragment("MY_CARDS_FRAGMENT");
        // Owned count over gold plus special players; for example, 120 owned with 300 gold and 50
        // special shows 120/350. It is rewritten on every showing, so cards from new packs count.
        MainActivity.statsText.setText(PlayerDatabaseLoader.myPlayers.size() + "/"
                + (PlayerDatabaseLoader.goldPlayers.size() + PlayerDatabaseLoader.specialPlayers.size()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the kept root must leave the old container before
        // the next onCreateView returns it.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private static class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cards_card, parent, false);
            // Set once when a holder is created; recycled holders keep the listener and only get a
            // new player bound.
            card.setOnClickListener(new PackFragment.CardClickListener());
            return new RecyclerView.ViewHolder(card) {};
        }

        /**
         * No sorting happens here. Mode 0 uses the list's own order, and any other mode mirrors
         * it: with 10 players, position 0 shows index 9 and position 9 shows index 0.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CardSmall) holder.itemView).setCardFromPlayer(PlayerDatabaseLoader.myPlayers.get(
                    AppSettings.sortMode == 0 ? position : getItemCount() - 1 - position));
        }

        @Override
        public int getItemCount() {
            // The live list size, so the grid follows added cards once notifyDataSetChanged runs.
            return PlayerDatabaseLoader.myPlayers.size();
        }
    }
}
