/*
 * Wraps a single auto-resizing text view inflated from a layout, in the regular typeface by
 * default. It exposes setters for the text, the typeface and the colour.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

public class PositionDisplay extends LinearLayout {
    AutoResizeTextView text;

    public PositionDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.position_display, this);

        text = (AutoResizeTextView)findViewById(R.id.text);

        text.setTypeface(MainActivity.regularTypeface);
    }

    public void setText(String text) { this.text.setText(text); }
    /**
     * Sets the typeface of the inner text view only; it replaces the default regular typeface
     * applied in the constructor.
     */
    public void setTypeface(Typeface typeface) { this.text.setTypeface(typeface); }
    /**
     * Takes a colour value that is already resolved, not a resource id.
     */
    public void setColor(int color) { text.setTextColor(color); }
}
