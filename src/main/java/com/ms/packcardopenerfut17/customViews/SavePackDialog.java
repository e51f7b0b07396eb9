/*
 * Shows a dialog with a one-line name field. On SAVE it hands the typed text to
 * SavedPacks.savePack, and CANCEL saves nothing.
 */
package com.ms.packcardopenerfut17.customViews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.colors.SavedPacks;

/**
 * Asks the name of the pack on the pack screen and saves the pack under it.
 */
public class SavePackDialog {

    public void show(final MainActivity activity) {
        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine(true);
        nameInput.setHint("Pack name");

        new AlertDialog.Builder(activity)
                .setTitle("SAVE PACK")
                .setView(nameInput)
                .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when SAVE is pressed, not when the dialog opens. An
                        // empty name is passed on unchanged.
                        new SavedPacks(activity).savePack(nameInput.getText().toString());
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
