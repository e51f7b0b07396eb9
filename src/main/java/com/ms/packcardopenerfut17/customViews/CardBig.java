/*
 * Fills the large card from a player map: the text fields, the club and nation badges, the face,
 * and the colours picked by CardColors. setCardFromPlayer is the entry point. It keeps the map in
 * player, which FaceLoadTask checks when its background load ends, so only the latest player's
 * face is shown. Numbers in the map may arrive as Double or Long, and toInt reads both.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.CardColors;
import com.ms.packcardopenerfut17.images.ImageDownloader;

import java.util.HashMap;
import java.util.List;

/**
 * The large card: the pack screen's top card and the card dialog's card. Unlike CardSmall, it
 * shows the player's six attributes.
 */
public class CardBig extends LinearLayout {
    AutoResizeTextView ratingView, positionView, nameView, attributesView;
    ImageView clubView, nationView, faceView, cardColorView;
    HashMap<String, Object> player;

    MainActivity activity;

    ImageDownloader imageLoader;
    CardColors cardColors;

    public CardBig(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be a MainActivity, since any other context fails this cast.
        activity = (MainActivity) context;

        LayoutInflater.from(context).inflate(R.layout.card_big, this);

        ratingView = (AutoResizeTextView) findViewById(R.id.rating);
        positionView = (AutoResizeTextView) findViewById(R.id.position);
        nameView = (AutoResizeTextView) findViewById(R.id.name);
        attributesView = (AutoResizeTextView) findViewById(R.id.attributes);

        clubView = (ImageView) findViewById(R.id.club);
        nationView = (ImageView) findViewById(R.id.nation);
        faceView = (ImageView) findViewById(R.id.face);
        cardColorView = (ImageView) findViewById(R.id.card_color);

        // MainActivity's static typefaces are read once, here at construction.
        ratingView.setTypeface(MainActivity.boldTypeface);
        positionView.setTypeface(MainActivity.regularTypeface);
        nameView.setTypeface(MainActivity.boldTypeface);
        attributesView.setTypeface(MainActivity.regularTypeface);

        imageLoader = new ImageDownloader(activity);
        cardColors = new CardColors();
    }

    /**
     * Shows every part of the player's card. The face follows the same rules as CardSmall's: the
     * no-internet face offline, the generic face while face images are off, else the player's own,
     * loaded in the background.
     */
    public void setCardFromPlayer(HashMap<String, Object> player) {
        // This is stored before the face task starts, so a task started for an earlier player sees
        // a different map and drops its result.
        this.player = player;
        String color = player.get("color").toString();

        ratingView.setText(String.valueOf(toInt(player.get("rating"))));
        positionView.setText(String.valueOf(player.get("position")));
        nameView.setText(player.get("name").toString());
        attributesView.setText(attributesText(player));

        // The club badge shows only while club images are on. Clearing it otherwise keeps a
        // previous player's badge from staying. The nation badge always loads.
        if (AppSettings.clubImagesEnabled) {
            clubView.setImageBitmap(imageLoader.loadImage(player.get("clubImgUrl").toString(), "club_" + toInt(player.get("clubId")), "Clubs"));
        } else {
            clubView.setImageBitmap(null);
        }
        nationView.setImageBitmap(imageLoader.loadImage(player.get("nationImgUrl").toString(), "nation_" + toInt(player.get("nationId")), "Nations"));

        if (!MainActivity.hasNetwork || !AppSettings.faceImagesEnabled) {
            // Offline shows the no-internet face even with face images on, and online with face
            // images off shows the generic face. Either one is tinted with the top text colour.
            faceView.setImageBitmap(BitmapFactory.decodeResource(getResources(), MainActivity.hasNetwork ? R.drawable.generic_face : R.drawable.no_internet_face));
            faceView.setColorFilter(getResources().getColor(cardColors.getTopTextColor(color)));
        } else {
            // Removes the tint left by a placeholder face and blanks the old face while the new
            // one loads.
            faceView.clearColorFilter();
            faceView.setImageBitmap(null);
            // A special image URL, when the map has one, is used instead of the regular one.
            Object specialUrl = player.get("playerSpecialImgUrl");
            new FaceLoadTask(player).execute(specialUrl != null ? specialUrl.toString() : player.get("playerImgUrl").toString());
        }

        setCardColor(cardColors.getCardBackground(color));
        int topColor = getResources().getColor(cardColors.getTopTextColor(color));
        int bottomColor = getResources().getColor(cardColors.getBottomTextColor(color));
        ratingView.setTextColor(topColor);
        positionView.setTextColor(topColor);
        nameView.setTextColor(bottomColor);
        attributesView.setTextColor(bottomColor);
    }

    public void setCardColor(int resourceId) {
        cardColorView.setBackgroundResource(resourceId);
    }

    // "attributes" holds six values in the card's order: pace, shooting, passing, dribbling,
    // defending, physical (a goalkeeper's are read under the same labels)
    private String attributesText(HashMap<String, Object> player) {
        // Pairs value i with value i + 3 on each of three rows, so [90, 85, 80, 88, 40, 75] gives
        // "90 PAC   88 DRI", "85 SHO   40 DEF" and "80 PAS   75 PHY". The list needs at least six
        // entries.
        String[] labels = {"PAC", "SHO", "PAS", "DRI", "DEF", "PHY"};
        List<?> values = (List<?>) player.get("attributes");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            text.append(toInt(values.get(i))).append(' ').append(labels[i]).append("   ")
                    .append(toInt(values.get(i + 3))).append(' ').append(labels[i + 3]);
            if (i < 2) text.append('\n');
        }
        return text.toString();
    }

    private class FaceLoadTask extends AsyncTask<String, Integer, Bitmap> {
        final HashMap<String, Object> forPlayer;

        FaceLoadTask(HashMap<String, Object> forPlayer) {
            this.forPlayer = forPlayer;
        }

        /**
         * Runs off the main thread and fetches the face through ImageDownloader with the name
         * player_<id> and "Players".
         */
        @Override protected Bitmap doInBackground(String... url) {
            return imageLoader.loadImage(url[0], "player_" + forPlayer.get("id"), "Players");
        }

        /**
         * Runs on the main thread, where the face view may be changed.
         */
        @Override protected void onPostExecute(Bitmap face) {
            // a later setCardFromPlayer may have shown another player meanwhile
            if (player == forPlayer) faceView.setImageBitmap(face);
        }
    }

    /**
     * These return the inner views themselves, so callers can change them directly.
     */
    public AutoResizeTextView getRating_view() { return ratingView; }
    public AutoResizeTextView getPosition_view() { return positionView; }
    public AutoResizeTextView getName_view() { return nameView; }
    public AutoResizeTextView getAttributes_view() { return attributesView; }
    public ImageView getClub_view() { return clubView; }
    public ImageView getNation_view() { return nationView; }
    public ImageView getFace_view() { return faceView; }

    private int toInt(Object n) {
        // Any value that is neither Double nor Long fails the Long cast, and null fails at
        // intValue.
        return n instanceof Double ? ((Double) n).intValue() : ((Long) n).intValue();
    }
}
