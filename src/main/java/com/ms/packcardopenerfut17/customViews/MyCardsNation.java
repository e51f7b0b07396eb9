/*
 * A collection tile for one nation that shows its image, its name and an owned/total count. set()
 * fills the tile from a Nation and remembers the nation id, which getId returns. The image is
 * requested from ImageDownloader by a key built from that id. The context must be a MainActivity.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.Nation;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.images.ImageDownloader;

public class MyCardsNation extends LinearLayout {
    ImageView cardImage;
    AutoResizeTextView nameText, countText;

    ImageDownloader imageLoader;

    int nationId;

    MainActivity activity;

    public MyCardsNation(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (MainActivity)context;

        LayoutInflater.from(context).inflate(R.layout.my_cards_nation, this);

        imageLoader = new ImageDownloader(activity);

        cardImage = (ImageView)findViewById(R.id.card);
        nameText = (AutoResizeTextView)findViewById(R.id.name_text);
        countText = (AutoResizeTextView)findViewById(R.id.count_text);

        nameText.setTypeface(MainActivity.regularTypeface);
        countText.setTypeface(MainActivity.regularTypeface);
    }

    public void set(Nation nation) {
        nationId = nation.getId();

        // Passes an empty URL with a key built from the id, for example "nation_14" for id 14.
        cardImage.setImageBitmap(imageLoader.loadImage("", "nation_" + String.valueOf(nation.getId()), "Nations"));
        nameText.setText(nation.getName());
        // For example, 3 owned out of 9 is shown as "3/9".
        countText.setText(nation.getOwnedCount() + "/" + nation.getTotalCount());
    }

    @Override
    public int getId() {
        return nationId;
    }
}
