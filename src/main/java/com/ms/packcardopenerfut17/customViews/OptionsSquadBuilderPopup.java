/*
 * Builds a popup with a save button and a share button for the squad builder. Save closes the
 * popup and opens a dialog whose text goes to SquadStorage.saveSquad. Share closes it and hands
 * over to the activity's screenshotSharer. SavedSquadOptionsPopup reuses this same popup with save
 * hidden.
 */
package com.ms.packcardopenerfut17.customViews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.SquadStorage;

/**
 * The squad builder's options: save the squad under a name, share its picture.
 */
public class OptionsSquadBuilderPopup {
    MainActivity activity;

    public OptionsSquadBuilderPopup(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call inflates a fresh view and popup, and nothing is kept between calls.
     */
    public PopupWindow build() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_squad_options, null);
        // It is final so the click listeners can dismiss it, and focusable so it takes touches and
        // keys while open.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black_ea)));
        view.findViewById(R.id.save_squad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // A new name field is made on each tap and read only when SAVE is pressed. An
                // empty name is passed on as it is.
                final EditText nameInput = new EditText(activity);
                nameInput.setSingleLine(true);
                nameInput.setHint("Squad name");
                new AlertDialog.Builder(activity)
                        .setTitle("SAVE SQUAD")
                        .setView(nameInput)
                        .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new SquadStorage(activity).saveSquad(nameInput.getText().toString());
                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .show();
            }
        });
        view.findViewById(R.id.share_squad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.screenshotSharer.shareSquadScreenshot();
            }
        });
        return popup;
    }
}
