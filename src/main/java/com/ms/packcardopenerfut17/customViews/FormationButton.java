/*
 * A formation picker button that shows a label, the current formation name and an expand icon,
 * with both texts in the regular typeface from MainActivity. setTint colours all three parts
 * together. The context must be a MainActivity.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;

public class FormationButton extends LinearLayout {
    AutoResizeTextView formationText, currentFormation;
    ImageView expandIcon;

    MainActivity activity;

    public FormationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (MainActivity)context;

        LayoutInflater.from(context).inflate(R.layout.formation_button, this);

        formationText = (AutoResizeTextView)findViewById(R.id.formation_text);
        currentFormation = (AutoResizeTextView)findViewById(R.id.current_formation);

        expandIcon = (ImageView)findViewById(R.id.formation_expand_icon);

        formationText.setTypeface(MainActivity.regularTypeface);
        currentFormation.setTypeface(MainActivity.regularTypeface);
    }

    public void setFormation(String formation) { this.currentFormation.setText(formation);}
    public String getFormation() { return this.currentFormation.getText().toString(); }

    /**
     * r is a colour resource id, resolved through the activity's resources, and not a colour
     * value.
     */
    public void setTint(int r) {
        formationText.setTextColor(activity.getResources().getColor(r));
        currentFormation.setTextColor(activity.getResources().getColor(r));
        expandIcon.setColorFilter(activity.getResources().getColor(r));
    }
}
