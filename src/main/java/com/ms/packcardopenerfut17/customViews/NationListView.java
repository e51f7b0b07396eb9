/*
 * Rows are bound to the shared nations list only when RecyclerView asks, so after that list
 * changes, notifying the adapter shows the new counts.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ms.packcardopenerfut17.PlayerDatabaseLoader;

/**
 * The club's nations (PlayerDatabaseLoader.nations, in its order), one MyCardsNation row each.
 */
public class NationListView extends RecyclerView {
    /**
     * The adapter is static, so building another NationListView replaces the one held here, and it
     * can be reached without a reference to the view.
     */
    public static RecyclerView.Adapter adapter;

    public NationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MyCardsNation row = new MyCardsNation(parent.getContext(), null);
                // The row takes the list's full width and wraps its own height.
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The empty braces subclass ViewHolder, which cannot be created directly.
                return new ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                ((MyCardsNation) holder.itemView).set(PlayerDatabaseLoader.nations.get(position));
            }

            @Override
            public int getItemCount() {
                return PlayerDatabaseLoader.nations.size();
            }
        };
        setAdapter(adapter);
    }
}
