/*
 * Robolectric tests of MainActivity's start-up and navigation. Each test launches the activity
 * through AppRunner, then drives it with touch events, drawer calls, back presses and runs of the
 * main looper. It then checks which fragment sits in the fragment container and which top bar is
 * visible. The shown helper reads the current fragment from the container. The tap helper sends a
 * press and release, then runs pending main-thread work so click handlers and fragment
 * transactions have finished before the checks. The bars, drawer and list are static fields of
 * MainActivity, so they belong to whichever activity was started last.
 */
package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ms.packcardopenerfut17.fragments.AboutFragment;
import com.ms.packcardopenerfut17.fragments.CardFragment;
import com.ms.packcardopenerfut17.fragments.MyClubFragment;
import com.ms.packcardopenerfut17.fragments.PackFragment;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    MainActivity activity;

    /**
     * Returns whatever fragment currently occupies R.id.fragment_container, or null if none has
     * been added.
     */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The press always lands at (1,1) and only the release uses x and y. Passing a point outside
     * the view therefore gives a press that starts inside and ends outside.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers and transactions posted by the release, so the caller sees their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsTheDatabaseBehindItsDialogAndShowsThePackScreen() {
        activity = AppRunner.start(null).get();

        // The progress dialog was created during the load and is already dismissed by the time
        // start returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The built-in data is expected to yield exactly 108 gold players.
        assertEquals(108, PlayerDatabaseLoader.goldPlayers.size());
        assertTrue(shown() instanceof PackFragment);
        assertEquals(View.VISIBLE, MainActivity.packOpenerBar.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.squadBuilderBar.getVisibility());
    }

    @Test
    public void networkCheckAndBannerRetryRepeatEveryFiveSeconds() {
        activity = AppRunner.start(null).get();
        // One-element array so the anonymous AdView can count loadAd calls; a plain local int
        // could not be changed from the inner class.
        final int[] loads = {0};
        // Replaces the static banner with a counting subclass. Each load also puts an
        // AdLoadListener on the banner before the real load runs.
        MainActivity.bannerAdView = new AdView(activity, null) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
                setAdListener(new AdLoadListener(activity));
                super.loadAd(request);
            }
        };
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // 5100 ms is just past one five-second period, so exactly one check and one banner load
        // have run. The second 5100 ms crosses the next period and the count becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertFalse(MainActivity.hasNetwork);
        assertEquals(1, loads[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(2, loads[0]);
    }

    @Test
    public void eachDrawerRowShowsItsScreenAndBarOnceTheDrawerHasClosed() {
        activity = AppRunner.start(null).get();
        // The three arrays run in step. Step i taps drawer row rows[i], then expects fragment
        // screens[i] and only bar bars[i] visible. A null bar means all three bars must be
        // invisible. The last step goes back to row 0 and the pack screen.
        Class<?>[] screens = {CardFragment.class, MyClubFragment.class, SquadBuilderFragment.class, AboutFragment.class, PackFragment.class};
        int[] rows = {1, 2, 3, 4, 0};
        View[] bars = {MainActivity.myCardsBar, null, MainActivity.squadBuilderBar, null, MainActivity.packOpenerBar};
        for (int i = 0; i < rows.length; i++) {
            // Opened without animation, so after one idle the rows are laid out and can be tapped.
            MainActivity.drawerLayout.openDrawer(Gravity.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            View row = MainActivity.navList.getChildAt(rows[i]);
            tap(row, 5, 5);
            // The close is animated by the drawer's scroller. Calling computeScroll and advancing
            // one 16 ms frame steps it along until the drawer is gone, because the screen switch
            // is only checked once the close has finished.
            while (MainActivity.drawerLayout.isDrawerVisible(Gravity.START)) {
                MainActivity.drawerLayout.computeScroll();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(shown()));
            for (View bar : new View[]{MainActivity.packOpenerBar, MainActivity.myCardsBar, MainActivity.squadBuilderBar}) {
                assertEquals(bar == bars[i] ? View.VISIBLE : View.INVISIBLE, bar.getVisibility());
            }
        }
        // After the loop no tapped row is left waiting, which the activity marks with -1.
        assertEquals(-1, MainActivity.pendingItem);
    }

    @Test
    public void backReturnsToThePreviousScreenButNotFromThePackScreenOrBeforeTheLoad() {
        activity = AppRunner.start(null).get();
        // On the pack screen a back press neither changes the screen nor finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof PackFragment);
        assertFalse(activity.isFinishing());

        activity.showFragment("MY_CARDS_FRAGMENT");
        shadowOf(Looper.getMainLooper()).idle();
        // With isPremium false a back press leaves the card screen shown. With it true the same
        // press returns to the pack screen and its bar.
        AppSettings.isPremium = false;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof CardFragment);

        AppSettings.isPremium = true;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof PackFragment);
        assertEquals(View.VISIBLE, MainActivity.packOpenerBar.getVisibility());
    }

    @Test
    public void aboutButtonsOpenTheirLinksOnlyWhenReleasedInside() {
        activity = AppRunner.start(null).get();
        activity.showFragment("ABOUT_FRAGMENT");
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown().getView();
        // buttons and links are parallel arrays: index i pairs a button id with the URI its intent
        // must carry.
        int[] buttons = {R.id.rate_us_button, R.id.contact_us_button, R.id.our_team_button, R.id.facebook_button,
                R.id.twitter_button, R.id.instagram_button, R.id.privacy_button};
        String[] links = {"market://details?id=com.ms.packcardopenerfut17", "http://studio.example/contact",
                "http://studio.example/our-team", "http://facebook.com/examplestudio", "https://twitter.com/examplestudio",
                "https://instagram.com/examplestudio", "http://studio.example/privacy-policy"};
        for (int i = 0; i < buttons.length; i++) {
            View button = root.findViewById(buttons[i]);
            // A release 10 px past the button's right edge falls outside it, so no activity may
            // start. A release at (5,5) inside must start a VIEW intent with the matching link.
            tap(button, button.getWidth() + 10, 5);
            assertNull(shadowOf(activity).getNextStartedActivity());
            tap(button, 5, 5);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
    }
}
