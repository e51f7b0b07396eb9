/*
 * Shows an OK/CANCEL dialog and runs the action named by type only when OK is pressed. CANCEL, or
 * a type matching neither case, just closes the dialog.
 */
package com.ms.packcardopenerfut17.customViews;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.colors.SavedPacks;
import com.ms.packcardopenerfut17.fragments.SavedPackFragment;

/**
 * Explains an action with its header and body and carries it out on OK: "REQUEST_PERMISSION" asks
 * for the storage permission (request code 313, handled in
 * MainActivity.onRequestPermissionsResult), "DELETE_PACK" deletes the saved pack on show.
 */
public class PermissionDialog {

    public void show(final MainActivity activity, final String type, String header, String body) {
        new AlertDialog.Builder(activity)
                .setTitle(header)
                .setMessage(body)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (type) {
                            case "REQUEST_PERMISSION":
                                // Request code 313 is how the activity's permission callback tells
                                // this request apart.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 313);
                                break;
                            case "DELETE_PACK":
                                SavedPacks savedPacks = new SavedPacks(activity);
                                // initStorage runs before the list is touched, and storePacks
                                // writes the list back after the removal.
                                savedPacks.initStorage();
                                savedPacks.savedPacks.remove(SavedPackFragment.packIndex);
                                savedPacks.storePacks();
                                // The deleted pack's screen is replaced by the list of saved
                                // packs.
                                activity.showFragment("MY_PACKS_FRAGMENT");
                                break;
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
