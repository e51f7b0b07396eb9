package com.ms.packcardopenerfut17.customViews;

// plainest compiling form, while its issue is open
public class LeagueListView {
    public static android.support.v7.widget.RecyclerView.Adapter adapter;
}
