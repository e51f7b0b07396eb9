package com.ms.packcardopenerfut17.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.ms.packcardopenerfut17.MainActivity;

class DrawerToggle extends ActionBarDrawerToggle {

    final NavigationDrawerSetup navigation;

    /**
     * Keeps the setup object so the callbacks can reach its activity.
     */
    DrawerToggle(NavigationDrawerSetup navigation, Activity activity, DrawerLayout drawerLayout, int openString, int closeString) {
        super(activity, drawerLayout, openString, closeString);
        this.navigation = navigation;
    }

    /**
     * Called when a drawer has settled in a completely open state.
     *
     * @param drawerView The drawer view that was opened
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        MainActivity.navList.bringToFront();
        // requestLayout follows bringToFront so the drawer layout lays out its children again in
        // the new order.
        MainActivity.drawerLayout.requestLayout();
        navigation.activity.invalidateOptionsMenu();
    }

    /**
     * Called when a drawer has settled in a completely closed state
     *
     * @param drawerView The drawer view that was closed
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        navigation.activity.invalidateOptionsMenu();
        // The row chosen in the drawer is acted on only once the drawer has settled closed. A
        // value of -1, or any value outside 0–4, shows nothing.
        switch (MainActivity.pendingItem) {
            case 0:
                navigation.activity.showFragment("PACK_FRAGMENT");
                break;
            case 1:
                navigation.activity.showFragment("MY_CARDS_FRAGMENT");
                break;
            case 2:
                navigation.activity.showFragment("MY_CLUB_FRAGMENT");
                break;
            case 3:
                navigation.activity.showFragment("SQUAD_BUILDER_FRAGMENT");
                break;
            case 4:
                navigation.activity.showFragment("ABOUT_FRAGMENT");
                break;
        }
        // Reset so that a later close without a new selection does not show the same fragment
        // again.
        MainActivity.pendingItem = -1;
    }
}
