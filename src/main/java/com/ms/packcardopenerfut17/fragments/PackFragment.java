/*
 * Runs one pack opening from sealed cover to nine-card summary and records the pack in the shared
 * collection. A touch on the cover deals a generated pack and marks players not yet owned, then
 * playRevealAnimation fades in the big card on a fixed timeline while PackProcessTask updates the
 * static lists of PlayerDatabaseLoader in the background. A click on the big card then swaps in
 * the nine-card grid, scores the pack and refreshes other screens. NextPackTouchListener flips the
 * cover back and re-arms the cycle. players, newFlags, smallCards and cardNewBadges share indexes
 * 0 to 8.
 */
package com.ms.packcardopenerfut17.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.PlayerDatabaseLoader;
import com.ms.packcardopenerfut17.League;
import com.ms.packcardopenerfut17.Nation;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.colors.CardColors;
import com.ms.packcardopenerfut17.colors.PackGenerator;
import com.ms.packcardopenerfut17.customViews.AutoResizeTextView;
import com.ms.packcardopenerfut17.customViews.CardBig;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.customViews.CardFlipAnimation;
import com.ms.packcardopenerfut17.customViews.CardViewBinder;
import com.ms.packcardopenerfut17.customViews.ColorCounters;
import com.ms.packcardopenerfut17.customViews.LeagueListView;
import com.ms.packcardopenerfut17.customViews.NationListView;
import com.ms.packcardopenerfut17.images.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PackFragment extends Fragment {

    /**
     * Score of the most recently revealed pack, set in saveBestPackScore; being static, it
     * outlives this fragment instance.
     */
    public static int packScore = 0;

    /**
     * Timing values in milliseconds that build the reveal timeline; revealDelay is rewritten on
     * every reveal, 1300 when the top player is new and 700 otherwise.
     */
    public static int coverAnimDuration = 2100;
    public static int stepDuration = 900;
    public static int revealDelay = 1300;

    View rootView;

    PercentRelativeLayout topCardArea;
    CardBig topCard;
    ImageView topCardCover;
    public PercentRelativeLayout nextPackButton;
    AutoResizeTextView nextPackButtonText, clickToShowText;
    ImageView bestPackBadge, bestPlayerBadge;

    PercentRelativeLayout nineCards;
    CardSmall card1, card2, card3, card4, card5, card6, card7, card8, card9;
    List<CardSmall> smallCards;

    ImageView topCardNew, card1New, card2New, card3New, card4New, card5New, card6New, card7New, card8New, card9New;
    List<ImageView> cardNewBadges;

    CardColors cardColors;
    int totalPackPoints;

    /**
     * When true, the next-pack action resets both confetti views and hides them, clearing the flag
     * first so the reset runs once.
     */
    Boolean confettiPending = false;
    /**
     * Set by saveBestPackScore when this pack beat the stored best, read right after to decide
     * whether the pack is written to disk, and cleared when the next pack starts.
     */
    boolean bestPackReached = false;
    GifImageView confettiLeft, confettiRight;

    /**
     * The current pack as maps keyed by field name such as "id", "rating", "color", "nationId" and
     * "leagueId"; index 0 is also the player shown on the big card.
     */
    public ArrayList<HashMap<String, Object>> players;
    /**
     * One entry per small card, true when that player's id was absent from myPlayerIds at deal
     * time; it is captured before PackProcessTask adds the ids, so it still marks them as new
     * afterwards.
     */
    ArrayList<Boolean> newFlags;

    ImageDownloader imageDownloader;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and kept in rootView, so returning to this
        // fragment shows the current pack's state instead of starting over.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pack, container, false);
            new CardViewBinder().bind((MainActivity) getActivity());
            imageDownloader = new ImageDownloader((MainActivity) getActivity());
            cardColors = new CardColors();
            initViews();
        }
        MainActivity act = (MainActivity) getActivity();
        act.showBarForFragment("PACK_FRAGMENT");
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The cached rootView is detached from its old parent so the next onCreateView can return
        // it; Android refuses to add a view that still has a parent.
        if (rootView.getParent() != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    /**
     * Looks up every view once and sets the starting state: only the cover takes touches, and
     * every other element, including each part of the big card, starts at alpha 0 so the reveal
     * can fade them in one by one.
     */
    private void initViews() {
        //----top_card_----
        topCardArea = (PercentRelativeLayout) rootView.findViewById(R.id.top_card_area);
        topCard = (CardBig) rootView.findViewById(R.id.top_card);
        topCardCover = (ImageView) rootView.findViewById(R.id.top_card_cover);

        nextPackButton = (PercentRelativeLayout) rootView.findViewById(R.id.next_pack_button);
        nextPackButtonText = (AutoResizeTextView) rootView.findViewById(R.id.next_pack_button_text);
        clickToShowText = (AutoResizeTextView) rootView.findViewById(R.id.click_to_show_pack_text);
        bestPlayerBadge = (ImageView) rootView.findViewById(R.id.best_player_badge);
        bestPackBadge = (ImageView) rootView.findViewById(R.id.best_pack_badge);

        //----nine_cards----
        nineCards = (PercentRelativeLayout) rootView.findViewById(R.id.nine_cards);

        card1 = (CardSmall) rootView.findViewById(R.id.card_1);
        card2 = (CardSmall) rootView.findViewById(R.id.card_2);
        card3 = (CardSmall) rootView.findViewById(R.id.card_3);
        card4 = (CardSmall) rootView.findViewById(R.id.card_4);
        card5 = (CardSmall) rootView.findViewById(R.id.card_5);
        card6 = (CardSmall) rootView.findViewById(R.id.card_6);
        card7 = (CardSmall) rootView.findViewById(R.id.card_7);
        card8 = (CardSmall) rootView.findViewById(R.id.card_8);
        card9 = (CardSmall) rootView.findViewById(R.id.card_9);
        // Small cards and their badges are listed in the same order as players, so index i
        // addresses the same player in all of them.
        smallCards = Arrays.asList(card1, card2, card3, card4, card5, card6, card7, card8, card9);

        topCardNew = (ImageView) rootView.findViewById(R.id.top_card_new);
        card1New = (ImageView) rootView.findViewById(R.id.card_1_new);
        card2New = (ImageView) rootView.findViewById(R.id.card_2_new);
        card3New = (ImageView) rootView.findViewById(R.id.card_3_new);
        card4New = (ImageView) rootView.findViewById(R.id.card_4_new);
        card5New = (ImageView) rootView.findViewById(R.id.card_5_new);
        card6New = (ImageView) rootView.findViewById(R.id.card_6_new);
        card7New = (ImageView) rootView.findViewById(R.id.card_7_new);
        card8New = (ImageView) rootView.findViewById(R.id.card_8_new);
        card9New = (ImageView) rootView.findViewById(R.id.card_9_new);
        cardNewBadges = Arrays.asList(card1New, card2New,card3New, card4New, card5New, card6New, card7New, card8New, card9New);

        //----------
        topCardCover.setOnTouchListener(new OpenPackTouchListener());
        nextPackButton.setOnTouchListener(new NextPackTouchListener());

        nextPackButtonText.setTypeface(MainActivity.regularTypeface);
        clickToShowText.setTypeface(MainActivity.regularTypeface);

        confettiLeft = (GifImageView) rootView.findViewById(R.id.confetti_left);
        confettiRight = (GifImageView) rootView.findViewById(R.id.confetti_right);
        confettiLeft.setVisibility(View.GONE);
        confettiRight.setVisibility(View.GONE);

        nineCards.setAlpha(0);

        topCard.getRating_view().setAlpha(0);
        topCard.getPosition_view().setAlpha(0);
        topCard.getClub_view().setAlpha(0f);
        topCard.getNation_view().setAlpha(0f);
        topCard.getFace_view().setAlpha(0f);
        topCard.getName_view().setAlpha(0);
        topCard.getAttributes_view().setAlpha(0);

        topCardNew.setAlpha(0f);
        for(ImageView iv : cardNewBadges) iv.setAlpha(0f);


        nextPackButton.setAlpha(0);
        clickToShowText.setAlpha(0);
        bestPlayerBadge.setAlpha(0f);
        bestPackBadge.setAlpha(0f);

        MainActivity.savePackButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Behaves as a button with press feedback: the label is dimmed on press, restored when the
     * finger leaves the bounds, and a new pack starts only when the finger is lifted inside them.
     */
    class NextPackTouchListener implements View.OnTouchListener {

        Rect touchArea;
        @Override public boolean onTouch(View v, MotionEvent event) {
            boolean returnValue = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    returnValue = true;
                    // touchArea is in parent coordinates while event.getX and getY are relative to
                    // the view, so the checks below add getLeft and getTop; for a button at left
                    // 100, a touch at x 20 tests point 120 against the rect.
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    nextPackButtonText.setTextColor(Color.parseColor("#7Fe3cf80"));
                    break;
                case MotionEvent.ACTION_MOVE:
                    returnValue = true;
                    if(touchArea != null && !touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop()
                            + (int) event.getY())) {
                        nextPackButtonText.setTextColor(getActivity().getResources().getColor(R.color.next_pack_button_gold));
                    }
                    else nextPackButtonText.setTextColor(Color.parseColor("#7Fe3cf80"));
                    break;
                case MotionEvent.ACTION_UP:
                    returnValue = true;
                    nextPackButtonText.setTextColor(getActivity().getResources().getColor(R.color.next_pack_button_gold));

                    if(touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop()
                            + (int) event.getY())) {

                        // Removing this listener and the small-card click listeners stops a second
                        // tap from restarting the sequence while the animations run;
                        // BindCardTouchRunnable is posted below at 500 ms.
                        nextPackButton.setOnTouchListener(null);
                        for(CardSmall cs : smallCards) cs.setOnClickListener(null);
                        Runtime.getRuntime().gc();

                        // A 101 ms flip with no offset; the cover is gone after opening, so
                        // startCoverAnimation plays the flip reversed and the cover returns.
                        startCoverAnimation(101, 0);

                        nineCards.animate().alpha(0).setStartDelay(0).setDuration(200).start();
                        topCardNew.setAlpha(0f);
                        for(ImageView iv : cardNewBadges) iv.animate().alpha(0).setStartDelay(0).setDuration(200).start();

                        // The grid and badges fade out over 200 ms, and the top card area fades in
                        // only after those 200 ms, so the two layers do not overlap.
                        topCardArea.animate().alpha(1).setStartDelay(200).setDuration(200).start();
                        nextPackButton.animate().alpha(0).setStartDelay(0).setDuration(200).start();

                        //----
                        MainActivity.packScoreText.setVisibility(View.INVISIBLE);

                        // Cards are reset at 200 ms, once the grid has faded out, and touch
                        // rebinding follows at 500 ms, after the reset.
                        new Handler().postDelayed(new ResetCardsRunnable(PackFragment.this), 200);
                        new Handler().postDelayed(new BindCardTouchRunnable(PackFragment.this), 500);

                        // Confetti cleanup runs only when confettiPending was set.
                        if(confettiPending) {
                            confettiPending = false;
                            confettiLeft = (GifImageView) rootView.findViewById(R.id.confetti_left);
                            confettiRight = (GifImageView) rootView.findViewById(R.id.confetti_right);
                            confettiLeft.setBackgroundResource(R.drawable.confetti_left);
                            confettiRight.setBackgroundResource(R.drawable.confetti_right);
                            confettiLeft.setVisibility(View.GONE);
                            confettiRight.setVisibility(View.GONE);
                        }
                        // Per-pack state is cleared so the badges and best-pack flag of the
                        // previous pack do not carry over.
                        bestPackReached = false;
                        bestPlayerBadge.setAlpha(0f);
                        bestPackBadge.setAlpha(0f);
                        MainActivity.savePackButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    returnValue = false;
                    break;
            }
            return returnValue;
        }
    }

    /**
     * Same press, move and release-inside pattern as NextPackTouchListener, but the feedback is a
     * multiply color filter on the cover: gray 123 darkens it while pressed, and white 255 leaves
     * the image unchanged; the filter is reset to white on every release.
     */
    class OpenPackTouchListener implements View.OnTouchListener {

        Rect touchArea;
        @Override public boolean onTouch(View v, MotionEvent event) {
            boolean returnValue = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    returnValue = true;
                    touchArea = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    ((ImageView) v).setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    returnValue = true;
                    if(touchArea != null && !touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop()
                            + (int) event.getY())) {
                        ((ImageView) v).setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                    }
                    else ((ImageView) v).setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
                    break;
                case MotionEvent.ACTION_UP:
                    returnValue = true;
                    if(touchArea != null && touchArea.contains(v.getLeft() + (int) event.getX(), v.getTop()
                            + (int) event.getY())) {
                        // no further opening until the next pack is requested
                        topCardCover.setOnTouchListener(null);

                        // Order matters: dealCards fills players and newFlags, playRevealAnimation
                        // reads newFlags and compares against myPlayers before this pack is added,
                        // and PackProcessTask then uses players and newFlags.
                        dealCards();
                        playRevealAnimation();
                        new PackProcessTask().execute();
                    }
                    ((ImageView) v).setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.MULTIPLY);
                    break;
                default:
                    returnValue = false;
                    break;
            }
            return returnValue;
        }
    }

    /**
     * Needs generatePack to return at least nine players, because the loop fills exactly nine
     * small cards and would throw on a shorter list. Cards are drawn without faces first, and
     * ImageLoadTask supplies the faces afterwards.
     */
    private void dealCards() {
        players = new PackGenerator().generatePack();
        topCard.setCardFromPlayer(players.get(0));

        newFlags = new ArrayList<>();
        for(int i = 0; i < 9; i++) {
            smallCards.get(i).setCardFromPlayerNoFace(players.get(i));
            // Ownership is tested against myPlayerIds as it stands now, before PackProcessTask
            // records this pack.
            if(!PlayerDatabaseLoader.myPlayerIds.contains(players.get(i).get("id").toString())) newFlags.add(true);
            else newFlags.add(false);
        }

        new ImageLoadTask().execute();
    }

    /**
     * Downloads the nine face images off the main thread and passes each to its small card as soon
     * as it is loaded, through publishProgress and onProgressUpdate, which run the card update on
     * the UI thread.
     */
    private class ImageLoadTask extends AsyncTask<String, Integer, String> {
        List<Bitmap> bitmaps;

        @Override protected void onPreExecute() {
            // A fixed list of nine nulls: set by index works, but the list cannot grow, which
            // matches the nine cards.
            bitmaps = Arrays.asList(new Bitmap[]{null, null, null, null, null, null, null, null, null});
        }

        @Override protected String doInBackground(String... params) {
            for(int i = 0; i < 9; i++) {
                // When face images are disabled nothing is downloaded, yet progress is still
                // published, so each card receives a null bitmap.
                if (AppSettings.faceImagesEnabled) {
                    // The special image URL is preferred when present; both branches pass the same
                    // name, player_ followed by the id.
                    if(players.get(i).get("playerSpecialImgUrl") != null)
                        bitmaps.set(i, imageDownloader.loadImage(players.get(i).get("playerSpecialImgUrl").toString(), "player_" + players.get(i).get("id"), "Players"));
                    else bitmaps.set(i, imageDownloader.loadImage(players.get(i).get("playerImgUrl").toString(), "player_" + players.get(i).get("id"), "Players"));
                }

                publishProgress(i);
            }
            return "Done";
        }

        @Override protected void onProgressUpdate(Integer... values) {
           applyFaceBitmap(values);
        }

        @Override protected void onPostExecute(String result) {
            onLoadDone(result);
        }

        protected void applyFaceBitmap(Integer... values) {
            int i = values[0];
            smallCards.get(i).setFaceBitmap(bitmaps.get(i));
        }

        protected void onLoadDone(String result) { }
    }

    /**
     * Builds the whole reveal as one timeline from this moment. With the defaults and a new top
     * player: cover flip 2100 ms, ShowViewRunnable at (2100 - 100) / 2 = 1000, NEW badge at 2100,
     * position and nation at 3400, club at 4300, face and ApplyRarityColorRunnable at 5200,
     * rating, name and attributes at 6100, and click binding plus hint text at 7000. With an owned
     * top player, every step after the badge runs 600 ms earlier.
     */
    private void playRevealAnimation() {
        if(newFlags.get(0)) revealDelay = 1300;
        else revealDelay = 700;

        startCoverAnimation(coverAnimDuration, 100);

        new Handler().postDelayed(new ShowViewRunnable(this), ((coverAnimDuration - 100) / 2));
        if(newFlags.get(0)) topCardNew.animate().alpha(1).setStartDelay(coverAnimDuration).setDuration(500).start();
        topCard.getPosition_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay).setDuration(stepDuration).start();
        topCard.getNation_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay).setDuration(stepDuration).start();
        topCard.getClub_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + stepDuration).setDuration(stepDuration).start();
        topCard.getFace_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 2)).setDuration(stepDuration).start();
        new Handler().postDelayed(new ApplyRarityColorRunnable(this), coverAnimDuration + revealDelay + (stepDuration * 2));
        topCard.getRating_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 3)).setDuration(stepDuration).start();
        topCard.getName_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 3)).setDuration(stepDuration).start();
        topCard.getAttributes_view().animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 3)).setDuration(stepDuration).start();
        // The best-player badge is considered only once the collection holds more than 20 players;
        // PackProcessTask sorts myPlayers highest rating first, so index 0 holds the top rating,
        // and this pack has not been added yet when the check runs.
        if(PlayerDatabaseLoader.myPlayers.size() > 20) {
            if (toInt(players.get(0).get("rating")) > toInt(PlayerDatabaseLoader.myPlayers.get(0).get("rating"))) bestPlayerBadge.animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 3)).setDuration(stepDuration).start();
        }

        // Clicks on the big card are bound only after the last fade has finished, so the reveal
        // cannot be skipped midway.
        new Handler().postDelayed(new BindCardClickRunnable(this), coverAnimDuration + revealDelay + (stepDuration * 4));
        clickToShowText.animate().alpha(1).setStartDelay(coverAnimDuration + revealDelay + (stepDuration * 4)).setDuration(200).start();
    }

    /**
     * The direction follows the cover's visibility: when the cover is gone, the same flip is
     * played reversed; offset is passed through unchanged.
     */
    private void startCoverAnimation(int duration, int offset) {
        CardFlipAnimation flipAnim = new CardFlipAnimation(topCardCover, topCard, duration, offset);
        if (topCardCover.getVisibility() == View.GONE) {
            flipAnim.reverse();
        }
        topCardArea.startAnimation(flipAnim);
    }

    /**
     * Records the pack on a background thread: ids first, written at once, then the collection
     * list, the nation, league and color counters, points, sorting, and a second copy of the ids
     * under a backup name. Its save helpers are also called directly, without execute, from
     * RevealClickListener.
     */
    private class PackProcessTask extends AsyncTask<String, Integer, String> {

        @Override protected void onPreExecute() {

        }

        @Override protected String doInBackground(String[] params) {
            for(int i = 0; i < 9; i++) {
                if(newFlags.get(i)) PlayerDatabaseLoader.myPlayerIds.add(players.get(i).get("id").toString());
            }
            // The id file is written before the longer bookkeeping, so the ownership record
            // reaches disk even if a later step throws.
            saveMyPlayerIds();

            for(int i = 0; i < 9; i++) {
                if(newFlags.get(i)) {
                    PlayerDatabaseLoader.myPlayerIds.add(players.get(i).get("id").toString());

                    PlayerDatabaseLoader.myPlayers.add(players.get(i));

                    // Every nation and league whose id matches the player's nationId or leagueId
                    // gains one owned player; the map values go through toInt, so they must be
                    // Double or Long.
                    for (Nation nation : PlayerDatabaseLoader.nations) {
                        if (nation.getId() == toInt(players.get(i).get("nationId")))
                            nation.incrementOwned();
                    }
                    for (League league : PlayerDatabaseLoader.leagues) {
                        if (league.getId() == toInt(players.get(i).get("leagueId")))
                            league.incrementOwned();
                    }

                    // packTypes index 0 counts gold, index 1 rare_gold, and index 2 every other
                    // color.
                    if (players.get(i).get("color").equals("gold")) PlayerDatabaseLoader.packTypes.get(0).incrementOwned();
                    else if (players.get(i).get("color").equals("rare_gold")) PlayerDatabaseLoader.packTypes.get(1).incrementOwned();
                    else PlayerDatabaseLoader.packTypes.get(2).incrementOwned();

                }
            }
            updateTotalPackPoints();

            // Sorting after all additions keeps myPlayers highest rating first, which the
            // best-player check of the next reveal relies on; nations and leagues use the
            // comparators of PlayerDatabaseLoader.
            Collections.sort(PlayerDatabaseLoader.myPlayers, new RatingComparator());
            Collections.sort(PlayerDatabaseLoader.nations, new PlayerDatabaseLoader.NationComparator());
            Collections.sort(PlayerDatabaseLoader.leagues, new PlayerDatabaseLoader.LeagueComparator());

            saveMyPlayerIdsBackup();

            return "Done";
        }

        @Override protected void onProgressUpdate(Integer... values) {

        }

        @Override protected void onPostExecute(String result) {
            onResult(result);
        }

        protected void onResult(String result) { }

        // sorts players by rating, highest first
        private class RatingComparator implements Comparator<HashMap<String, Object>> {
            @Override
            public int compare(HashMap<String, Object> arg0, HashMap<String, Object> arg1) {
                return compareRatings(arg0, arg1);
            }

            /**
             * Gives descending order by swapping the arguments: for ratings 85 and 90, compare(85,
             * 90) evaluates 90 compared to 85, a positive value, so the 90 player sorts first.
             */
            public int compareRatings(HashMap<String, Object> rating0, HashMap<String, Object> rating1) {
                return Integer.valueOf(PackFragment.this.toInt(rating1.get("rating"))).compareTo(
                        PackFragment.this.toInt(rating0.get("rating")));
            }
        }

        /**
         * Serializes myPlayerIds into my_players_ids in the app-private "data" directory;
         * try-with-resources closes both streams, and any failure is swallowed, so the in-memory
         * collection stays updated even if nothing was written.
         */
        private void saveMyPlayerIds() {
            File file = new File(getActivity().getDir("data", Context.MODE_PRIVATE), "my_players_ids");
            try (FileOutputStream out = new FileOutputStream(file); ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(PlayerDatabaseLoader.myPlayerIds);
                oos.flush();
            } catch (Exception e) {

            }
        }

        private void saveMyPlayerIdsBackup() {
            File file = new File(getActivity().getDir("data", Context.MODE_PRIVATE), "my_players_ids_backup");
            try (FileOutputStream out = new FileOutputStream(file); ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(PlayerDatabaseLoader.myPlayerIds);
                oos.flush();
            } catch (Exception e) {

            }
        }

        /**
         * Writes the whole current players list to best_pack_players, truncating any earlier file;
         * its only caller runs it when bestPackReached is true.
         */
        private void saveBestPackPlayers() {
            File file = new File(getActivity().getDir("data", Context.MODE_PRIVATE), "best_pack_players");
            try (FileOutputStream out = new FileOutputStream(file); ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(players);
                oos.flush();

                Runtime.getRuntime().gc();
            } catch (Exception e) {}
        }

        /**
         * Adds to the stored running total: 10 per pack plus, for each new player only, the
         * packValues entry for its rating, doubled when the color is neither gold nor rare_gold.
         * Example: a new gold player rated r1 and a new player of another color rated r2 add 10 +
         * packValues(r1) + 2 × packValues(r2). Already owned players add nothing here, unlike
         * saveBestPackScore, which counts every player.
         */
        private void updateTotalPackPoints() {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

            totalPackPoints = settings.getInt("TOTAL_PACK_POINTS", 0);
            totalPackPoints += 10;
            for(int i = 0; i < 9; i++) {
                if (newFlags.get(i)) {
                    if (players.get(i).get("color").equals("gold") || players.get(i).get("color").equals("rare_gold"))
                        totalPackPoints += PlayerDatabaseLoader.packValues.get(toInt(players.get(i).get("rating")));
                    else totalPackPoints += PlayerDatabaseLoader.packValues.get(toInt(players.get(i).get("rating"))) * 2;
                }
            }

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("TOTAL_PACK_POINTS", totalPackPoints);
            editor.apply();
        }
    }

    /**
     * Second stage of the reveal, attached to the big card: it clears its own listener so it fires
     * once per pack, swaps the big card for the nine-card grid, shows NEW badges only where
     * newFlags is true, and then runs the end-of-pack bookkeeping on the UI thread.
     */
    class RevealClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            topCard.setOnClickListener(null);

            clickToShowText.animate().alpha(0).setStartDelay(0).setDuration(200).start();
            topCardArea.animate().alpha(0).setStartDelay(0).setDuration(200).start();
            bestPlayerBadge.animate().alpha(0).setStartDelay(0).setDuration(200).start();
            topCardNew.animate().alpha(0).setStartDelay(0).setDuration(200).start();
            nineCards.animate().alpha(1).setStartDelay(200).setDuration(400).start();
            for(int i = 0; i < 9; i++) {
                if (newFlags.get(i)) cardNewBadges.get(i).animate().alpha(1).setStartDelay(200).setDuration(400).start();
            }
            nextPackButton.setVisibility(View.VISIBLE);
            nineCards.setVisibility(View.VISIBLE);
            nextPackButton.animate().alpha(1).setStartDelay(200).setDuration(400).start();

            //----
            MainActivity.savePackButton.setVisibility(View.VISIBLE);
            //----

            new Handler().postDelayed(new BindListenersRunnable(PackFragment.this), 600);
            // Other screens' lists are told to redraw their full ranges, since sorting may have
            // moved any row.
            updateGlobalCollections();

            // saveBestPackScore must run before the check below, because it is what sets
            // bestPackReached.
            saveBestPackScore();
            // bestPackReached is only known here, on the reveal, long after PackProcessTask ran
            if(bestPackReached) new PackProcessTask().saveBestPackPlayers();

            new Handler().postDelayed(new PointsAnimationRunnable(PackFragment.this), 400);

            incrementPacksOpened();
        }
    }

    /**
     * Numeric map values arrive as Double or Long; a Double is truncated toward zero, so 84.9
     * becomes 84. Any other type, including Integer, throws ClassCastException, and null throws
     * NullPointerException.
     */
    private int toInt(Object obj) {

        if(obj instanceof Double) return ((Double)obj).intValue();
        else return ((Long)obj).intValue();
    }

    /**
     * Puts the tapped small card's player on the big card inside the shared dialog, then sizes the
     * shown window to the full screen width and 98% of the screen height, so a height of 1000 px
     * gives 980.
     */
    static class CardClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            ((CardBig) MainActivity.cardDialogView.findViewById(R.id.card)).setCardFromPlayer(((CardSmall) v).getPlayer());
            AppSettings.cardDialog.show();
            AppSettings.cardDialog.getWindow().setLayout(AppSettings.screenWidth, (int) Math.round(AppSettings.screenHeight * 0.98));
        }
    }

    /**
     * Each adapter and counter is null-checked, so only those that exist are refreshed.
     */
    private void updateGlobalCollections() {
        if(CardFragment.adapter != null) CardFragment.adapter.notifyItemRangeChanged(0, PlayerDatabaseLoader.myPlayers.size());
        if(NationListView.adapter != null) NationListView.adapter.notifyItemRangeChanged(0, PlayerDatabaseLoader.nations.size());
        if(LeagueListView.adapter != null) LeagueListView.adapter.notifyItemRangeChanged(0, PlayerDatabaseLoader.leagues.size());
        // goldCount being set is taken as the sign that all three counters exist.
        if (ColorCounters.goldCount != null) {
            ColorCounters.goldCount.set(PlayerDatabaseLoader.packTypes.get(0));
            ColorCounters.rareGoldCount.set(PlayerDatabaseLoader.packTypes.get(1));
            ColorCounters.otherCount.set(PlayerDatabaseLoader.packTypes.get(2));
        }
    }

    /**
     * Counts every revealed pack in preferences. With unlockFacesMode 1, the fifth and later packs
     * turn on face images for user groups 1 and 3, and ImageLoadTask checks that setting for each
     * card of the next pack.
     */
    private void incrementPacksOpened() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int numberOfPacksOpened = settings.getInt("NUM_OF_PACKS_OPENED", 0);
        numberOfPacksOpened++;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("NUM_OF_PACKS_OPENED", numberOfPacksOpened);
        editor.apply();

        if(AppSettings.unlockFacesMode == 1) {
            if(numberOfPacksOpened >= 5) {
                if(AppSettings.userGroup == 1 || AppSettings.userGroup == 3) {
                    AppSettings.faceImagesEnabled = true;
                }
            }
        }
    }

    /**
     * Scores every player in the pack, owned or not: 10 plus packValues by rating, doubled for
     * colors other than gold and rare_gold. Only a strictly higher score than the stored best
     * replaces it and sets bestPackReached; an equal score does not.
     */
    private void saveBestPackScore() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int bestScore = settings.getInt("BEST_PACK_SCORE", 0);

        packScore = 10;
        for(HashMap<String, Object> oneMap : players) {
            if (oneMap.get("color").equals("gold") || oneMap.get("color").equals("rare_gold"))
                packScore += PlayerDatabaseLoader.packValues.get(toInt(oneMap.get("rating")));
            else packScore += PlayerDatabaseLoader.packValues.get(toInt(oneMap.get("rating"))) * 2;
        }

        if(packScore > bestScore) {
            bestPackReached = true;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("BEST_PACK_SCORE", packScore);
            editor.apply();
        }
    }

}
