/*
 * Drives PackFragment through its UI. start launches the activity and finds the pack fragment by
 * tag. tap sends a press and release at (1,1) without running the looper. idle advances the main
 * looper by a given number of milliseconds so timed animations and posted work complete. openPack
 * chains the steps of one opening. owned sums the owned counts of nations, leagues and pack types.
 * Results are read from the fragment's fields, MainActivity's static views, the default
 * preferences and Java-serialized files in the app's private "data" directory.
 */
package com.ms.packcardopenerfut17.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ms.packcardopenerfut17.AppRunner;
import com.ms.packcardopenerfut17.AppSettings;
import com.ms.packcardopenerfut17.League;
import com.ms.packcardopenerfut17.MainActivity;
import com.ms.packcardopenerfut17.NamedTally;
import com.ms.packcardopenerfut17.Nation;
import com.ms.packcardopenerfut17.PlayerDatabaseLoader;
import com.ms.packcardopenerfut17.R;
import com.ms.packcardopenerfut17.customViews.CardBig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The pack screen as a user meets it: open, reveal, next pack, save, share, card dialog, best pack. */
@RunWith(RobolectricTestRunner.class)
public class PackScreenTest {

    /**
     * Set by start; prefs and read go through it, so they are only valid after start.
     */
    MainActivity activity;

    /**
     * Unlike StartTest's tap this does not run the looper; callers advance it themselves with
     * idle.
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** How much of an image the user sees: its view's alpha times the image's own. */
    static float shown(ImageView v) {
        // For example, a view alpha of 0.5 with image alpha 255 gives 0.5; either alpha at 0 gives
        // 0.
        return v.getAlpha() * v.getImageAlpha() / 255f;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    PackFragment start() {
        activity = AppRunner.start(null).get();
        return (PackFragment) activity.getSupportFragmentManager().findFragmentByTag("PACK_FRAGMENT");
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    Object read(String name) throws Exception {
        // The cast of the returned object is left to the caller.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getDir("data", Context.MODE_PRIVATE), name)))) {
            return in.readObject();
        }
    }

    /** Taps the cover, waits for the top card's details, taps it and waits for the nine cards. */
    static void openPack(PackFragment f) {
        tap(f.topCardCover);
        idle(8000);
        f.topCard.performClick();
        idle(1000);
        // players.get(8) is the last of the nine cards, so its id in myPlayerIds shows the
        // ownership update has reached the whole pack.
        AppRunner.idleUntil(() -> PlayerDatabaseLoader.myPlayerIds.contains(f.players.get(8).get("id").toString()));
        idle(500);
    }

    /**
     * The first test expects each newly owned player to raise this sum by 3.
     */
    static int owned() {
        int n = 0;
        for (Nation x : PlayerDatabaseLoader.nations) n += x.getOwnedCount();
        for (League x : PlayerDatabaseLoader.leagues) n += x.getOwnedCount();
        for (NamedTally x : PlayerDatabaseLoader.packTypes) n += x.getOwnedCount();
        return n;
    }

    @Test
    public void aPackOpensFromCoverToNineCardsAndIsCounted() throws Exception {
        PackFragment f = start();
        // half the gold players are owned already
        Set<String> before = new HashSet<>();
        // Every second gold player (indexes 0, 2, 4 and so on) is marked owned in both the id set
        // and the player list, so a pack can mix new and already owned cards.
        for (int i = 0; i < PlayerDatabaseLoader.goldPlayers.size(); i += 2) {
            HashMap<String, Object> p = PlayerDatabaseLoader.goldPlayers.get(i);
            before.add(p.get("id").toString());
            PlayerDatabaseLoader.myPlayerIds.add(p.get("id").toString());
            PlayerDatabaseLoader.myPlayers.add(p);
        }
        // A best score of a million cannot be beaten by this pack. The 5 starting points show that
        // the pack's points are added on top.
        prefs().edit().putInt("BEST_PACK_SCORE", 1000000).putInt("TOTAL_PACK_POINTS", 5).commit();
        int myPlayers = PlayerDatabaseLoader.myPlayers.size(), tallies = owned();

        tap(f.topCardCover);
        idle(8000);
        assertEquals(View.GONE, f.topCardCover.getVisibility());
        assertEquals(View.VISIBLE, f.topCard.getVisibility());
        assertEquals(String.valueOf(((Double) f.players.get(0).get("rating")).intValue()), f.topCard.getRating_view().getText().toString());
        assertEquals(f.players.get(0).get("name"), f.topCard.getName_view().getText().toString());
        assertEquals(1f, f.topCard.getAttributes_view().getAlpha(), 0);
        for (ImageView v : new ImageView[]{f.topCard.getFace_view(), f.topCard.getClub_view(), f.topCard.getNation_view()})
            assertEquals(1f, shown(v), 0);
        assertEquals(0f, shown(f.bestPlayerBadge), 0);
        assertEquals(1f, f.clickToShowText.getAlpha(), 0);

        f.topCard.performClick();
        idle(1000);
        // Waits until the owned-ids backup file exists, the last write the checks below depend on.
        AppRunner.idleUntil(() -> PlayerDatabaseLoader.myPlayers.size() > 0 && new File(activity.getDir("data", 0), "my_players_ids_backup").exists());
        idle(500);

        assertEquals(9, f.players.size());
        assertEquals(1f, f.nineCards.getAlpha(), 0);
        // Points and score both start at 10. Each card's value comes from packValues by rating and
        // is doubled for non-gold colours. score adds every card, points only new ones; a non-gold
        // card whose table value is 20 adds 40.
        int newOnes = 0, points = 10, score = 10;
        Set<String> ids = new HashSet<>(before);
        for (int i = 0; i < 9; i++) {
            HashMap<String, Object> p = f.players.get(i);
            assertSame(p, f.smallCards.get(i).getPlayer());
            boolean isNew = !before.contains(p.get("id").toString());
            // The new badge is fully shown only on cards not owned before and fully hidden on the
            // rest.
            assertEquals(isNew ? 1f : 0f, shown(f.cardNewBadges.get(i)), 0);
            int value = PlayerDatabaseLoader.packValues.get(((Double) p.get("rating")).intValue());
            if (!p.get("color").toString().contains("gold")) value *= 2;
            score += value;
            if (isNew) { newOnes++; points += value; ids.add(p.get("id").toString()); }
        }
        // ids is the owned set before plus this pack's new cards, and both the file and its backup
        // must hold it.
        assertEquals(ids, read("my_players_ids"));
        assertEquals(ids, read("my_players_ids_backup"));
        assertEquals(myPlayers + newOnes, PlayerDatabaseLoader.myPlayers.size());
        assertEquals(tallies + 3 * newOnes, owned());
        // Only new cards' points are added to the stored 5.
        assertEquals(5 + points, prefs().getInt("TOTAL_PACK_POINTS", 0));
        assertEquals(1, prefs().getInt("NUM_OF_PACKS_OPENED", 0));
        assertEquals(score + " POINTS", MainActivity.packScoreText.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.packScoreText.getVisibility());
        // not a best pack
        assertEquals(1000000, prefs().getInt("BEST_PACK_SCORE", 0));
        assertEquals(0f, shown(f.bestPackBadge), 0);
        assertEquals(View.GONE, f.confettiLeft.getVisibility());
    }

    @Test
    public void aPackAboveTheBestScoreBecomesTheBestPack() throws Exception {
        PackFragment f = start();
        // A low best score of 11, just above the 10 a score starts from, so the opened pack is
        // expected to beat it.
        prefs().edit().putInt("BEST_PACK_SCORE", 11).commit();
        openPack(f);
        assertEquals(PackFragment.packScore, prefs().getInt("BEST_PACK_SCORE", 0));
        // The nine players are serialized as the best pack, equal to the fragment's list.
        assertEquals(f.players, read("best_pack_players"));
        assertEquals(1f, shown(f.bestPackBadge), 0);
        assertEquals(View.VISIBLE, f.confettiLeft.getVisibility());
        assertEquals(View.VISIBLE, f.confettiRight.getVisibility());
    }

    @Test
    public void theBestPlayerBadgeShowsWhenTheTopCardBeatsTheBestOfMoreThanTwentyOwned() {
        PackFragment f = start();
        // A player map with only a rating of 74. Twenty copies are added before the first opening,
        // where the badge stays hidden.
        HashMap<String, Object> weak = new HashMap<>();
        weak.put("rating", 74.0);
        for (int i = 0; i < 20; i++) PlayerDatabaseLoader.myPlayers.add(weak);
        tap(f.topCardCover);
        idle(8000);
        assertEquals(0f, shown(f.bestPlayerBadge), 0);
        f.topCard.performClick();
        idle(1000);
        tap(f.nextPackButton);
        idle(1000);
        // Waits for the first pack's ownership writes before clearing the list, so they cannot add
        // players after the clear.
        AppRunner.idleUntil(() -> new File(activity.getDir("data", 0), "my_players_ids_backup").exists());
        PlayerDatabaseLoader.myPlayers.clear();
        // Twenty-one copies rated 74, more than twenty, so a top card rated above 74 beats the
        // best owned.
        for (int i = 0; i < 21; i++) PlayerDatabaseLoader.myPlayers.add(weak);
        tap(f.topCardCover);
        idle(8000);
        assertEquals(1f, shown(f.bestPlayerBadge), 0);
    }

    @Test
    public void theNextPackButtonBringsAFreshCoverForTheNextPack() {
        PackFragment f = start();
        openPack(f);
        tap(f.nextPackButton);
        idle(1000);
        assertEquals(View.VISIBLE, f.topCardCover.getVisibility());
        assertEquals(View.GONE, f.topCard.getVisibility());
        assertEquals(0f, f.nineCards.getAlpha(), 0);
        assertEquals(0f, shown(f.bestPackBadge), 0);
        assertEquals(View.GONE, f.confettiLeft.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.packScoreText.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.savePackButton.getVisibility());
        // The top card's rating and face are faded to 0, ready to be revealed for the next pack.
        assertEquals(0f, f.topCard.getRating_view().getAlpha(), 0);
        assertEquals(0f, shown(f.topCard.getFace_view()), 0);

        List<HashMap<String, Object>> first = f.players;
        openPack(f);
        // Each opening builds a new players list rather than refilling the old one.
        assertNotSame(first, f.players);
        assertEquals(1f, shown(f.topCard.getFace_view()), 0);
        assertEquals(1f, f.nineCards.getAlpha(), 0);
        for (int i = 0; i < 9; i++) assertSame(f.players.get(i), f.smallCards.get(i).getPlayer());
        assertEquals(2, prefs().getInt("NUM_OF_PACKS_OPENED", 0));
        assertEquals(View.VISIBLE, MainActivity.savePackButton.getVisibility());
    }

    @Test
    public void theSaveButtonSavesThePackUnderItsName() throws Exception {
        PackFragment f = start();
        openPack(f);
        tap(MainActivity.savePackButton);
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("first");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        List<HashMap<String, Object>> saved = (List<HashMap<String, Object>>) read("saved_packs");
        assertEquals(1, saved.size());
        assertEquals("first", saved.get(0).get("pack_name"));
        // pack_points is stored as a String, while the PACKS_SCORE preference holds the int.
        assertEquals(String.valueOf(PackFragment.packScore), saved.get(0).get("pack_points"));
        assertEquals(f.players, saved.get(0).get("players"));
        assertEquals(PackFragment.packScore, prefs().getInt("PACKS_SCORE", 0));
        assertEquals("   Pack saved   ", ShadowToast.getTextOfLatestToast());

        // a file that can't be read is kept as it is
        File file = new File(activity.getDir("data", Context.MODE_PRIVATE), "saved_packs");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        tap(MainActivity.savePackButton);
        idle(100);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No name is typed this time; the save is still attempted on the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        assertEquals("   Pack not saved   ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps share, checks the dialog's body text and confirms. It then expects a permission request
     * with code 313, which Robolectric records as a started request-permissions activity.
     */
    void askToShare() {
        tap(MainActivity.sharePackButton);
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.share_pack_body), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(313, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForStorageAndSharesTheScreenshotOnceGranted() {
        start();
        askToShare();
        // Grants the storage permission to the app, then delivers a granted result for the same
        // request code, as the system would.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(313, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File jpeg = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ms.packcardopenerfut17/Screenshots/screenshot.jpg");
        assertTrue(jpeg.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent's stream URI points at the same screenshot file.
        assertEquals(jpeg.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(View.VISIBLE, MainActivity.sharePackButton.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.bottomLeftSign.getVisibility());
    }

    @Test
    public void shareWithoutTheGrantOnlyTellsWhy() {
        start();
        askToShare();
        // a cancelled request has no results
        activity.onRequestPermissionsResult(313, new String[0], new int[0]);
        assertEquals("   To be able to share you need to give permission to Storage   ", ShadowToast.getTextOfLatestToast());
        // An explicit denial gives the same toast, and no share chooser is started in either case.
        activity.onRequestPermissionsResult(313, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("   To be able to share you need to give permission to Storage   ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Dismissing the dialog leaves it closed, so the next call sees only the dialog its own tap
     * opened.
     */
    static void assertDialogShows(HashMap<String, Object> player) {
        assertTrue(AppSettings.cardDialog.isShowing());
        CardBig card = (CardBig) MainActivity.cardDialogView.findViewById(R.id.card);
        assertEquals(player.get("name"), card.getName_view().getText().toString());
        AppSettings.cardDialog.dismiss();
    }

    @Test
    public void aTappedSmallCardShowsLargeInTheCardDialog() {
        PackFragment f = start();
        openPack(f);
        f.smallCards.get(4).performClick();
        idle(100);
        assertDialogShows(f.players.get(4));

        activity.showFragment("BEST_PACK_FRAGMENT");
        idle(500);
        BestPackFragment b = (BestPackFragment) activity.getSupportFragmentManager().findFragmentByTag("BEST_PACK_FRAGMENT");
        // The single opened pack became the best pack, so card 7 there shows the same player as
        // the pack screen's card 7.
        b.cards.get(7).performClick();
        idle(100);
        assertDialogShows(f.players.get(7));
    }

    @Test
    public void theBestPackScreenShowsTheBestPackOrThatNoneWasOpened() {
        PackFragment f = start();
        activity.showFragment("BEST_PACK_FRAGMENT");
        idle(500);
        BestPackFragment b = (BestPackFragment) activity.getSupportFragmentManager().findFragmentByTag("BEST_PACK_FRAGMENT");
        // With no pack opened, the best pack screen shows a toast and hides its badge.
        assertEquals("   You haven't opened any packs yet   ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, b.badge.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.bestPackBar.getVisibility());

        // b is looked up only once, so the checks after the second showFragment expect the same
        // fragment instance to come back.
        activity.showFragment("PACK_FRAGMENT");
        idle(500);
        openPack(f);
        activity.showFragment("BEST_PACK_FRAGMENT");
        idle(500);
        assertEquals(View.VISIBLE, b.badge.getVisibility());
        for (int i = 0; i < 9; i++) assertEquals(f.players.get(i).get("id"), b.cards.get(i).getPlayer().get("id"));
        assertEquals(PackFragment.packScore + " POINTS", MainActivity.bestPackScoreText.getText().toString());
    }
}
