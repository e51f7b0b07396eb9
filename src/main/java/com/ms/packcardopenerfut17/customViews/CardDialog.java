package com.ms.packcardopenerfut17.customViews;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.ms.packcardopenerfut17.MainActivity;

/**
 * The card dialog: one CardBig (id card) over a dimmed screen. A tap anywhere closes it.
 */
public class CardDialog extends Dialog {

    public CardDialog(MainActivity activity, View content) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) dismiss();
        return true;
    }
}
