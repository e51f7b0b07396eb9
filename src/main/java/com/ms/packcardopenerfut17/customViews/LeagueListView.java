/*
 * Each position is bound straight to the shared leagues list at bind time, so the rows follow
 * whatever that list holds when the adapter is next notified.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.PlayerDatabaseLoader;

/**
 * The club's leagues (PlayerDatabaseLoader.leagues, in its order), one MyCardsLeague row each.
 */
public class LeagueListView extends RecyclerView {
    /**
     * The adapter is static, so each new LeagueListView replaces the one held here, and other code
     * can reach it without holding the view.
     */
    public static RecyclerView.Adapter adapter;

    public LeagueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MyCardsLeague row = new MyCardsLeague(parent.getContext(), null);
                // The row spans the full width and takes its height from its content.
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                ((MyCardsLeague) holder.itemView).set(PlayerDatabaseLoader.leagues.get(position));
            }

            @Override
            public int getItemCount() {
                return PlayerDatabaseLoader.leagues.size();
            }
        };
        setAdapter(adapter);
    }
}
