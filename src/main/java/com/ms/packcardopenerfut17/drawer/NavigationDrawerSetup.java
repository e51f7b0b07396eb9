/*
 * Builds the navigation drawer: it fills MainActivity's static navList with five items through
 * NavigationDrawerAdapter, sizes the list, and installs a DrawerToggle as the drawer listener. The
 * adapter and toggle are stored on the activity, and the toggle receives this object so it can
 * reach the activity when switching fragments.
 */
package com.ms.packcardopenerfut17.drawer;

import android.support.v4.widget.DrawerLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

import java.util.ArrayList;

public class NavigationDrawerSetup {

    MainActivity activity;

    public NavigationDrawerSetup(MainActivity activity) {
        this.activity = activity;
    }

    // Set up drawer views
    public void setupDrawer() {
        // This order defines positions 0–4, which ItemTouchListener and DrawerToggle.onDrawerClosed
        // map to fragments. Reordering means changing both switches.
        ArrayList<DrawerItem> items = new ArrayList<>();
        items.add(new DrawerItem("OPEN PACKS", R.drawable.ic_open_packs));
        items.add(new DrawerItem("MY CARDS", R.drawable.ic_my_cards));
        items.add(new DrawerItem("MY CLUB", R.drawable.ic_my_club));
        items.add(new DrawerItem("SQUAD BUILDER", R.drawable.ic_squad_builder));
        items.add(new DrawerItem("ABOUT", R.drawable.ic_about));

        // navList must already be assigned, because the adapter's constructor attaches its touch
        // listener to it.
        activity.navigationAdapter = new NavigationDrawerAdapter(activity, items);

        MainActivity.navList.setAdapter(activity.navigationAdapter);

        // Set the drawer width to 2/3 screen
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) MainActivity.navList.getLayoutParams();
        // The division happens first: a 1080 px screen gives 360 * 2 = 720, while 1000 px gives
        // 333 * 2 = 666 rather than 667.
        params.width = ((screenWidth / 3) * 2);
        MainActivity.navList.setLayoutParams(params);

        activity.drawerToggle = new DrawerToggle(this, activity, MainActivity.drawerLayout, R.string.drawer_open, R.string.drawer_close);

        activity.drawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.drawerLayout.setDrawerListener(activity.drawerToggle);
    }
}
