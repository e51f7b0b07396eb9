/*
 * A collection tile for one league that shows its image, its name and an owned/total count. set()
 * fills the tile from a League and remembers the league id, which getId returns. The image is
 * requested from ImageDownloader by a key built from that id. The context must be a MainActivity.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.League;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.images.ImageDownloader;

public class MyCardsLeague extends LinearLayout {
    ImageView cardImage;
    AutoResizeTextView nameText, countText;

    ImageDownloader imageLoader;

    int leagueId;

    MainActivity activity;

    public MyCardsLeague(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (MainActivity)context;

        LayoutInflater.from(context).inflate(R.layout.my_cards_league, this);

        imageLoader = new ImageDownloader(activity);

        cardImage = (ImageView)findViewById(R.id.card);
        nameText = (AutoResizeTextView)findViewById(R.id.name_text);
        countText = (AutoResizeTextView)findViewById(R.id.count_text);

        nameText.setTypeface(MainActivity.regularTypeface);
        countText.setTypeface(MainActivity.regularTypeface);
    }

    public void set(League league) {
        leagueId = league.getId();

        // Passes an empty URL with a key built from the id, for example "league_13" for id 13.
        cardImage.setImageBitmap(imageLoader.loadImage("", "league_" + String.valueOf(league.getId()), "Leagues"));
        nameText.setText(league.getName());
        // For example, 5 owned out of 20 is shown as "5/20".
        countText.setText(league.getOwnedCount() + "/" + league.getTotalCount());
    }

    @Override
    public int getId() {
        return leagueId;
    }
}
