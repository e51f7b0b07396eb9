/*
 * A collection tile for one card type, showing a bundled image chosen by the type's name, the name
 * itself and an owned/total count. The context must be a MainActivity, and the texts use the
 * regular typeface.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.NamedTally;
import com.ms.packcardopenerfut17.R;

public class MyCardsType extends LinearLayout {
    ImageView cardImage;
    AutoResizeTextView nameText, countText;

    MainActivity activity;

    public MyCardsType(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (MainActivity)context;

        LayoutInflater.from(context).inflate(R.layout.my_cards_type, this);

        cardImage = (ImageView)findViewById(R.id.card);
        nameText = (AutoResizeTextView)findViewById(R.id.name_text);
        countText = (AutoResizeTextView)findViewById(R.id.count_text);

        nameText.setTypeface(MainActivity.regularTypeface);
        countText.setTypeface(MainActivity.regularTypeface);
    }

    public void set(NamedTally namedTally) {
        // Only "Non-Rare", "Rare" and "Special" match; any other name leaves the image as it was.
        // "Special" needs no break because it is the last case.
        switch (namedTally.getName()) {
            case "Non-Rare":
                cardImage.setImageResource(R.drawable.my_cards_type_non_rare);
                break;
            case "Rare":
                cardImage.setImageResource(R.drawable.my_cards_type_rare);
                break;
            case "Special":
                cardImage.setImageResource(R.drawable.my_cards_type_special);
        }

        nameText.setText(namedTally.getName());
        // Shown as owned/total, e.g. "12/40".
        countText.setText(namedTally.getOwnedCount() + "/" + namedTally.getTotalCount());
    }

    /**
     * Reads the name back from the text view, so it is empty until set() is called.
     */
    public String getName() {
        return nameText.getText().toString();
    }
}
