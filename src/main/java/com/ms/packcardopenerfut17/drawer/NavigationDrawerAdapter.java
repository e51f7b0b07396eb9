/*
 * Binds DrawerItem rows for the drawer list and drives their touch highlighting and selection.
 * Each row gets an ItemTouchListener that highlights it on press and unhighlights it when the
 * finger leaves its bounds. On release inside the row, the listener closes the drawer and records
 * the chosen position in MainActivity.pendingItem. A list-level listener on MainActivity.navList
 * clears the highlight of the last pressed row, shared through selectedView, once a drag moves
 * more than 50 px from where it began.
 */
package com.ms.packcardopenerfut17.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.AutoResizeTextView;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Cast from the context in the constructor, so the adapter must be created with a MainActivity
     * or the cast throws ClassCastException.
     */
    MainActivity activity;

    /**
     * Overwritten on every getView call, so these point only at the last bound row; each row's
     * listener keeps its own references instead.
     */
    ImageView iconView;
    AutoResizeTextView titleView;

    /**
     * The last row to receive ACTION_DOWN, set by ItemTouchListener and read by
     * MoveResetTouchListener; it is null until the first press.
     */
    public View selectedView;

    public NavigationDrawerAdapter(Context context, ArrayList<DrawerItem> drawerItems) {
        super(context, 0, drawerItems);
        activity = (MainActivity) context;

        // Uses the static navList, so that field must already be assigned before this adapter is
        // built.
        MainActivity.navList.setOnTouchListener(new MoveResetTouchListener());
    }

    // Resets the highlighted item once the finger moves too far away
    public class MoveResetTouchListener implements View.OnTouchListener {

        float startX;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean check = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    check = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Either axis alone passing 50 px resets the row: a press at (100, 200) moved
                    // to (130, 260) resets because 60 > 50. Coordinates are relative to the list
                    // view.
                    if (selectedView != null
                            && (Math.abs(startX - event.getX()) > 50 || Math.abs(startY - event.getY()) > 50)) {

                        selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.white_choose_player));
                        AutoResizeTextView tempTitle = (AutoResizeTextView) selectedView.findViewById(R.id.text);
                        tempTitle.setTextColor(getContext().getResources().getColor(R.color.black_ea));
                        ImageView tempIcon = (ImageView) selectedView.findViewById(R.id.icon);
                        tempIcon.setColorFilter(getContext().getResources().getColor(R.color.black_ea));
                    }
                    break;
            }
            // Only ACTION_DOWN returns true; moves and every other action are reported as not
            // consumed.
            return check;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DrawerItem item = getItem(position);

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.navigation_drawer_item, parent, false);
        }

        // Recycled views may still carry a highlight from an earlier press, so each bind resets
        // the background to the unselected colour.
        view.setBackgroundColor(getContext().getResources().getColor(R.color.white_choose_player));
        titleView = (AutoResizeTextView) view.findViewById(R.id.text);
        iconView = (ImageView) view.findViewById(R.id.icon);

        titleView.setTypeface(MainActivity.regularTypeface);

        titleView.setText(item.title);
        iconView.setImageResource(item.iconRes);

        // A fresh listener on every bind replaces any earlier one on a recycled view, so its
        // position always matches the row's current item.
        view.setOnTouchListener(new ItemTouchListener(iconView, titleView, position));
        return view;
    }

    private class ItemTouchListener implements View.OnTouchListener {

        /**
         * The row's frame in parent coordinates, captured on ACTION_DOWN. MOVE and UP read it, so
         * they rely on a DOWN having come first.
         */
        Rect bounds;

        ImageView icon;
        AutoResizeTextView title;

        int position;

        public ItemTouchListener(ImageView icon, AutoResizeTextView title, int position) {
            this.icon = icon;
            this.title = title;

            this.position = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean check = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedView = view;
                    bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.black_ea));
                    icon.setColorFilter(getContext().getResources().getColor(R.color.gold));
                    title.setTextColor(getContext().getResources().getColor(R.color.gold));
                    check = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // getX and getY are relative to the row, so adding getLeft and getTop moves
                    // the point into the same parent coordinates as bounds. Example: for a row
                    // spanning top 120 to bottom 240, a touch at local y 130 maps to 250, which is
                    // outside, so the row unhighlights; moving back inside highlights it again.
                    if (!bounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.white_choose_player));
                        icon.setColorFilter(getContext().getResources().getColor(R.color.black_ea));
                        title.setTextColor(getContext().getResources().getColor(R.color.black_ea));
                    } else {
                        view.setBackgroundColor(getContext().getResources().getColor(R.color.black_ea));
                        icon.setColorFilter(getContext().getResources().getColor(R.color.gold));
                        title.setTextColor(getContext().getResources().getColor(R.color.gold));
                    }
                    check = true;
                    break;

                case MotionEvent.ACTION_UP:
                    // Release always clears the highlight, whether or not the finger ends inside
                    // the row.
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.white_choose_player));
                    icon.setColorFilter(getContext().getResources().getColor(R.color.black_ea));
                    title.setTextColor(getContext().getResources().getColor(R.color.black_ea));

                    if (bounds.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        // The toggle's onDrawerClosed runs once the drawer has settled closed,
                        // after pendingItem has been set below, and picks the fragment from it.
                        MainActivity.drawerLayout.closeDrawer(Gravity.START);
                        // Positions 0–4 follow the item order in NavigationDrawerSetup. Any other
                        // position leaves pendingItem unchanged. DrawerToggle.onDrawerClosed reads
                        // pendingItem and resets it.
                        switch (position) {
                            case 0:
                                MainActivity.pendingItem = 0;
                                break;
                            case 1:
                                MainActivity.pendingItem = 1;
                                break;
                            case 2:
                                MainActivity.pendingItem = 2;
                                break;
                            case 3:
                                MainActivity.pendingItem = 3;
                                break;
                            case 4:
                                MainActivity.pendingItem = 4;
                                break;
                        }
                    }
                    check = true;
                    break;
            }
            // Returning true for DOWN, MOVE and UP keeps the gesture on this row. Any other action
            // returns false and leaves the colours unchanged.
            return check;
        }
    }
}
