package com.ms.packcardopenerfut17.customViews;

import android.view.LayoutInflater;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

/**
 * Builds the card dialog that a tap on a small card shows: its view (MainActivity.cardDialogView,
 * holding the CardBig with id card) and the dialog itself (AppSettings.cardDialog).
 */
public class CardViewBinder {

    public void bind(MainActivity activity) {
        MainActivity.cardDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_card, null);
        AppSettings.cardDialog = new CardDialog(activity, MainActivity.cardDialogView);
    }
}
