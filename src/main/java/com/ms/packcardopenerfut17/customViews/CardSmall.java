/*
 * A small player card view that shows rating, position, name, chemistry, club and nation badges, a
 * face image and a coloured background. It is filled from a player map by setCardFromPlayer or by
 * setCardFromPlayerNoFace, which leaves the face alone. It can also be copied from another card
 * with setCardFromAnotherCard, or emptied with resetCard. Ids and chemistry values are kept in
 * fields, while text and bitmaps live only in the child views, so the getters read them back from
 * those views. A face is downloaded on an AsyncTask only when MainActivity.hasNetwork and
 * AppSettings.faceImagesEnabled are both true; otherwise a bundled placeholder face is tinted with
 * the card's top text colour.
 */
package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class CardSmall extends LinearLayout {
    AutoResizeTextView ratingView, positionView, nameView, chemistryView;
    ImageView clubView, nationView, faceView, cardColorView;
    int cardColor, cardTopTextColor, cardBottomTextColor;
    HashMap<String, Object> player;
    private FaceLoadTask faceLoadTask;
    Bitmap cachedFace = null;
    /**
     * -1 marks an empty card. setCardFromAnotherCard checks clubId against -1 to decide whether
     * the source card holds a player, and resetCard puts all four ids back to -1.
     */
    Integer clubId = -1, leagueId = -1, nationId = -1, baseId = -1, positionChem = -1;
    /**
     * Stays -1 until setLinksChem is called; resetCard sets it back to -1.
     */
    double linksChem = -1;

    MainActivity activity;

    ImageDownloader imageLoader;
    CardColors cardColors;

    public CardSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Prevents RenderErrors with Android Studio
        if (!isInEditMode()) {
            // The context must be a MainActivity or this cast throws; in edit mode the cast and
            // all view lookups are skipped, so every view field stays null.
            activity = (MainActivity)context;

            LayoutInflater.from(context).inflate(R.layout.card_small, this);

            ratingView = (AutoResizeTextView) findViewById(R.id.rating);
            positionView = (AutoResizeTextView) findViewById(R.id.position);

            nameView = (AutoResizeTextView) findViewById(R.id.name);
            chemistryView = (AutoResizeTextView) findViewById(R.id.chemistry);

            clubView = (ImageView) findViewById(R.id.club);
            nationView = (ImageView) findViewById(R.id.nation);
            faceView = (ImageView) findViewById(R.id.face);

            cardColorView = (ImageView) findViewById(R.id.card_color);

            // Must run after the findViewById calls because it dereferences all four text views.
            applyTypefaces();

            imageLoader = new ImageDownloader(activity);

            cardColors = new CardColors();
        }
    }

    public void setClubId(int clubId) { this.clubId = clubId; }
    public void setLeagueId(int leagueId) { this.leagueId = leagueId; }
    public void setNationId(int nationId) { this.nationId = nationId; }
    public void setBaseId(int baseId) { this.baseId = baseId; }

    public void setPositionChem(int positionChem) { this.positionChem = positionChem; }
    public void setLinksChem(double linksChem) { this.linksChem = linksChem; }

    public void setRating(String rating) {
        this.ratingView.setText(rating);
    }
    public void setPosition(String position) {
        this.positionView.setText(position);
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }
    public void setChemistry(String chemistry) {
        this.chemistryView.setText(chemistry);
    }

    public void setClubBitmap(Bitmap bitmap) {
        this.clubView.setImageBitmap(bitmap);
    }
    public void setNationBitmap(Bitmap bitmap) {
        this.nationView.setImageBitmap(bitmap);
    }
    /**
     * The bitmap argument is shown only when there is network and face images are enabled; in the
     * other two cases it is ignored and a bundled face is tinted with the top text colour for the
     * player's "color" value, so this.player must already be set.
     */
    public void setFaceBitmap(Bitmap bitmap) {
        if (!MainActivity.hasNetwork) {
            this.faceView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_internet_face));
            this.faceView.setColorFilter(activity.getResources().getColor(this.cardColors.getTopTextColor(this.player.get("color").toString())));
        } else {
            if (!AppSettings.faceImagesEnabled) {
                this.faceView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.generic_face));
                this.faceView.setColorFilter(activity.getResources().getColor(this.cardColors.getTopTextColor(this.player.get("color").toString())));
            } else {
                // Clearing the filter matters because the placeholder branches tint the view, and
                // a downloaded photo would otherwise keep that tint.
                this.faceView.clearColorFilter();
                this.faceView.setImageBitmap(bitmap);
            }
        }
    }

    public void setCardColor(int resourceId) {
        // The resource id is kept because the view only holds the resulting background, and
        // setCardFromAnotherCard needs the id to copy it.
        this.cardColor = resourceId;
        this.cardColorView.setBackgroundResource(resourceId);
    }

    public void setCardTopTextColor(int resourceId) {
        // Stores the resource id rather than the resolved colour so another card can re-apply it
        // through its own setter.
        this.cardTopTextColor = resourceId;
        this.ratingView.setTextColor(activity.getResources().getColor(resourceId));
        this.positionView.setTextColor(activity.getResources().getColor(resourceId));
    }

    public void setCardBottomTextColor(int resourceId) {
        this.cardBottomTextColor = resourceId;
        this.nameView.setTextColor(activity.getResources().getColor(resourceId));
        this.chemistryView.setTextColor(activity.getResources().getColor(resourceId));
    }

    public void setFaceColor(int resourceId) {
        // Only tints the view and stores nothing, so setCardFromAnotherCard has to re-apply the
        // tint itself.
        this.faceView.setColorFilter(activity.getResources().getColor(resourceId));
    }

    public void setPlayer(HashMap<String, Object> player) { this.player = player; }

    public void applyTypefaces() {
        ratingView.setTypeface(MainActivity.boldTypeface);
        positionView.setTypeface(MainActivity.regularTypeface);
        nameView.setTypeface(MainActivity.regularTypeface);
        chemistryView.setTypeface(MainActivity.regularTypeface);
    }

    /**
     * Copies only when the source holds a player (clubId not -1); an empty source leaves this card
     * unchanged. setPlayer runs first because setFaceBitmap reads this.player's "color" in its
     * placeholder branches. Chemistry text and the two chemistry values are not copied.
     */
    public void setCardFromAnotherCard(CardSmall card) {
        if (card.getClubId() != -1) {
            setPlayer(card.getPlayer());

            setRating(card.getRating());
            setPosition(card.getPosition());
            setName(card.getName());

            setClubBitmap(card.getClubBitmap());
            setNationBitmap(card.getNationBitmap());
            setFaceBitmap(card.getFaceBitmap());

            setBaseId(card.getBaseId());
            setClubId(card.getClubId());
            setLeagueId(card.getLeagueId());
            setNationId(card.getNationId());

            setCardColor(card.getCardColor());
            setCardTopTextColor(card.getCardTopTextColor());
            setCardBottomTextColor(card.getCardBottomTextColor());

            // Faces get the top text colour as a tint only while faceImagesEnabled is off.
            if (!AppSettings.faceImagesEnabled) {
                setFaceColor(card.getCardTopTextColor());
            }
        }
    }

    public void setCardFromPlayer(HashMap<String, Object> player) {
        this.player = player;
        // cancel(false) lets a running download finish, but a cancelled AsyncTask skips
        // onPostExecute, so the previous player's face cannot land on this card.
        if (faceLoadTask != null) faceLoadTask.cancel(false);

        // Numbers in the map may be Double or Long, so each goes through toInt.
        setClubId(toInt(player.get("clubId")));
        setLeagueId(toInt(player.get("leagueId")));
        setNationId(toInt(player.get("nationId")));
        setBaseId(toInt(player.get("baseId")));

        // For example, a rating stored as Double 85.0 becomes 85 and is shown as "85".
        setRating(String.valueOf(toInt(player.get("rating"))));
        setPosition(String.valueOf(player.get("position")));

        setName(player.get("name").toString());

        if (AppSettings.clubImagesEnabled) {
            // The badge is requested under a key built from the club id, for example "club_5" for
            // clubId 5.
            setClubBitmap(imageLoader.loadImage(player.get("clubImgUrl").toString(), "club_" + String.valueOf(toInt(player.get("clubId"))), "Clubs"));
        }
        setNationBitmap(imageLoader.loadImage(player.get("nationImgUrl").toString(), "nation_" + String.valueOf(toInt(player.get("nationId"))), "Nations"));

        // Offline, setFaceBitmap shows the no-internet face, and the line below tints it with the
        // top text colour for this player's "color".
        if (!MainActivity.hasNetwork) {
            setFaceBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_internet_face));
            this.faceView.setColorFilter(activity.getResources().getColor(this.cardColors.getTopTextColor(this.player.get("color").toString())));
        } else {
            // Wait and get face as separate background process
            if (!AppSettings.faceImagesEnabled) {
                setFaceBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.generic_face));
                this.faceView.setColorFilter(activity.getResources().getColor(this.cardColors.getTopTextColor(this.player.get("color").toString())));
            } else {
                // A new task is made for every fill and kept in the field so the next fill or
                // resetCard can cancel it. The task receives the map key to read, and the special
                // image URL is preferred whenever it is present.
                faceLoadTask = new FaceLoadTask();
                if (player.get("playerSpecialImgUrl") != null) {
                    faceLoadTask.execute("playerSpecialImgUrl");
                } else {
                    faceLoadTask.execute("playerImgUrl");
                }
            }
        }

        // The three colours are resolved from the same "color" value; the face, if downloading,
        // arrives later on the UI thread.
        setCardColor(cardColors.getCardBackground(player.get("color").toString()));
        setCardTopTextColor(cardColors.getTopTextColor(player.get("color").toString()));
        setCardBottomTextColor(cardColors.getBottomTextColor(player.get("color").toString()));
    }

    /**
     * Does the same as setCardFromPlayer but leaves the face view and any running face task
     * untouched.
     */
    public void setCardFromPlayerNoFace(HashMap<String, Object> player) {
        this.player = player;

        setClubId(toInt(player.get("clubId")));
        setLeagueId(toInt(player.get("leagueId")));
        setNationId(toInt(player.get("nationId")));
        setBaseId(toInt(player.get("baseId")));

        setRating(String.valueOf(toInt(player.get("rating"))));
        setPosition(String.valueOf(player.get("position")));

        setName(player.get("name").toString());

        if (AppSettings.clubImagesEnabled) {
            setClubBitmap(imageLoader.loadImage(player.get("clubImgUrl").toString(), "club_" + String.valueOf(toInt(player.get("clubId"))), "Clubs"));
        }
        setNationBitmap(imageLoader.loadImage(player.get("nationImgUrl").toString(), "nation_" + String.valueOf(toInt(player.get("nationId"))), "Nations"));

        setCardColor(cardColors.getCardBackground(player.get("color").toString()));
        setCardTopTextColor(cardColors.getTopTextColor(player.get("color").toString()));
        setCardBottomTextColor(cardColors.getBottomTextColor(player.get("color").toString()));
    }

    /**
     * Returns the card to the empty state, in which setCardFromAnotherCard treats it as holding no
     * player.
     */
    public void resetCard() {
        setClubId(-1);
        setLeagueId(-1);
        setNationId(-1);
        setBaseId(-1);

        setLinksChem(-1);
        setPositionChem(-1);

        setRating("");
        setPosition("");

        setName("");
        setChemistry("");

        setClubBitmap(null);
        setNationBitmap(null);
        // Cancelled before the face is cleared so that a late download cannot fill the card again.
        if (faceLoadTask != null) faceLoadTask.cancel(false);
        setFaceBitmap(null);

        setCardColor(R.drawable.card_empty);
    }

    /**
     * Downloads the face off the UI thread and applies it in onPostExecute on the UI thread. It
     * reads the player map from launch time; a refill or reset of the card cancels it.
     */
    private class FaceLoadTask extends AsyncTask<String, Integer, String> {
        Bitmap faceBitmap;
        /**
         * Captured when the task is created, which happens in setCardFromPlayer after this.player
         * has been assigned.
         */
        HashMap<String, Object> player = CardSmall.this.player;
        @Override protected void onPreExecute() {}
        @Override protected String doInBackground(String... imageType) {
            ImageDownloader faceDownloader = new ImageDownloader(activity);
            // imageType[0] is a map key, "playerSpecialImgUrl" or "playerImgUrl", whose value is
            // the URL; the image key has the form "player_" plus the id, for example "player_1234"
            // for a Long id of 1234.
            this.faceBitmap = faceDownloader.loadImage(player.get(imageType[0]).toString(), "player_" + String.valueOf(player.get("id")), "Players");

            return "Done";
        }

        @Override protected void onProgressUpdate(Integer... progress) {
        }

        @Override protected void onPostExecute(String result) {
            // Goes through setFaceBitmap, so the network and face-image flags are checked again
            // when the image is delivered.
            setFaceBitmap(this.faceBitmap);
        }
    }

    public int getClubId() { return this.clubId; }
    public int getLeagueId() { return this.leagueId; }
    public int getNationId() { return this.nationId; }
    public int getBaseId() { return this.baseId; }

    public int getPositionChem() { return this.positionChem; }
    public double getLinksChem() { return this.linksChem; }

    /**
     * Text values are read back from the views, since no field holds them.
     */
    public String getRating() { return ratingView.getText().toString(); }
    public String getPosition() { return positionView.getText().toString(); }

    public String getName() { return nameView.getText().toString(); }

    /**
     * Returns null when club images are off, matching setCardFromPlayer, which loads no club badge
     * in that case.
     */
    public Bitmap getClubBitmap() { return AppSettings.clubImagesEnabled ? ((BitmapDrawable)clubView.getDrawable()).getBitmap() : null; }
    public Bitmap getNationBitmap() { return ((BitmapDrawable)nationView.getDrawable()).getBitmap(); }
    /**
     * The face drawable is null-checked, which covers a face cleared by resetCard.
     */
    public Bitmap getFaceBitmap() { return faceView.getDrawable() != null ? ((BitmapDrawable)faceView.getDrawable()).getBitmap() : null; }

    public int getCardColor() { return this.cardColor; }
    public int getCardTopTextColor() { return this.cardTopTextColor; }
    public int getCardBottomTextColor() { return this.cardBottomTextColor; }

    public HashMap<String, Object> getPlayer() { return this.player; }

    public AutoResizeTextView getRating_view() { return ratingView; }
    public AutoResizeTextView getPosition_view() { return positionView; }
    public AutoResizeTextView getName_view() { return nameView; }
    public AutoResizeTextView getChemistry_view() { return chemistryView; }
    public ImageView getClub_view() { return clubView; }
    public ImageView getNation_view() { return nationView; }
    public ImageView getFace_view() { return faceView; }
    public ImageView getCard_color() { return cardColorView; }

    /**
     * A Double is truncated (85.9 becomes 85). Any other value is cast to Long, so another type
     * throws ClassCastException and null throws NullPointerException.
     */
    private int toInt(Object n) {
        return n instanceof Double ? ((Double) n).intValue() : ((Long) n).intValue();
    }
}
