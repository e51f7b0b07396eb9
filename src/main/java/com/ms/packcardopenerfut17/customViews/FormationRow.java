/*
 * A single formation list entry showing an icon and a formation name in the regular typeface, plus
 * an index the caller stores and reads back.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

public class FormationRow extends LinearLayout {
    ImageView icon;
    AutoResizeTextView text;

    int index;

    public FormationRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.formation_row, this);

        icon = (ImageView)findViewById(R.id.formation_icon);
        text = (AutoResizeTextView)findViewById(R.id.formation_text);

        text.setTypeface(MainActivity.regularTypeface);
    }

    public void setFormationIcon(Drawable icon) { this.icon.setImageDrawable(icon); }
    public void setFormationText(String formation) { this.text.setText(formation); }
    /**
     * Takes a colour value that is already resolved, unlike FormationButton.setTint, which takes a
     * resource id.
     */
    public void setTextColor(int color) { text.setTextColor(color); }

    public String getFormation() { return text.getText().toString(); }

    /**
     * The index is only stored and returned; nothing in this class uses it.
     */
    public void setIndex(int index) { this.index = index; }
    public int getIndex() { return this.index; }
}
