/*
 * Reuses the squad builder's options popup, hiding its save button and pointing share at the saved
 * squad's screenshot.
 */
package com.ms.packcardopenerfut17.customViews;

import android.view.View;
import android.widget.PopupWindow;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

/**
 * The saved squad's options: share its picture.
 */
public class SavedSquadOptionsPopup {
    MainActivity activity;

    public SavedSquadOptionsPopup(MainActivity activity) {
        this.activity = activity;
    }

    public PopupWindow build() {
        final PopupWindow popup = new OptionsSquadBuilderPopup(activity).build();
        popup.getContentView().findViewById(R.id.save_squad).setVisibility(View.GONE);
        // This replaces the listener set by OptionsSquadBuilderPopup, so share calls
        // shareSquadScreenshotFromCard instead.
        popup.getContentView().findViewById(R.id.share_squad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.screenshotSharer.shareSquadScreenshotFromCard();
            }
        });
        return popup;
    }
}
