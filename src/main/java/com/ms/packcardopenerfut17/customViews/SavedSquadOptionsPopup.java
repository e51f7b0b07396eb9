package com.ms.packcardopenerfut17.customViews;

import android.widget.PopupWindow;

import com.ms.packcardopenerfut17.MainActivity;

// plainest compiling form, while its issue is open
public class SavedSquadOptionsPopup {
    MainActivity activity;

    public SavedSquadOptionsPopup(MainActivity activity) {
        this.activity = activity;
    }

    public PopupWindow build() {
        return new PopupWindow(activity);
    }
}
