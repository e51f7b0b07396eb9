/*
 * Shows a list of players in a popup and passes the tapped one to
 * SquadBuilderFragment.placePlayer. Each show call rebuilds the rows from the list it is given,
 * with one row per player in the same order.
 */
package com.ms.packcardopenerfut17.customViews;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The squad builder's player picker: a list of players; the chosen one fills the selected slot.
 */
public class CardPopup extends PopupWindow {
    SquadBuilderFragment squad;
    ListView list;

    public CardPopup(MainActivity activity, SquadBuilderFragment squad) {
        // The popup is three quarters of the screen wide and half as tall. It is focusable, so it
        // takes touches and the back key.
        super(new ListView(activity), AppSettings.screenWidth * 3 / 4, AppSettings.screenHeight / 2, true);
        this.squad = squad;
        list = (ListView) getContentView();
        // A background drawable lets a tap outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black_ea)));
    }

    public void show(View parent, final List<HashMap<String, Object>> players) {
        List<String> rows = new ArrayList<>();
        for (HashMap<String, Object> p : players)
            rows.add(((Number) p.get("rating")).intValue() + "  " + p.get("position") + "  " + p.get("name"));
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The row index equals the list index because the rows were built in the players'
                // order. The popup closes before the slot is filled.
                dismiss();
                squad.placePlayer(players.get(position));
            }
        });
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
