/*
 * Drives the collection screens through MainActivity.showFragment after a real pack opening, which
 * fills PlayerDatabaseLoader's owned lists. My Cards is checked against the owned and total
 * counts. My Club's nation, league and type counters are checked before and after a pack, and its
 * buttons are checked to open the fragments they lead to. openPack and idle are shared with
 * SavedPacksScreenTest, so any change to their timing affects both.
 */
package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.packcardopenerfut17.customViews.CardBig;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.customViews.ColorCounters;
import com.ms.packcardopenerfut17.fragments.BestPackFragment;
import com.ms.packcardopenerfut17.fragments.MyPacksFragment;
import com.ms.packcardopenerfut17.fragments.MySquadsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    MainActivity activity;

    /** Taps the cover, lets the reveal run, taps the top card: the nine are shown and counted. */
    static void openPack(MainActivity activity) {
        View cover = activity.findViewById(R.id.top_card_cover);
        // A touch down followed by an up at (1,1) counts as a tap on the cover, which starts the
        // reveal.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Eight seconds of main-looper time lets the reveal animation run to its end before the
        // top card is clicked.
        idle(8000);
        activity.findViewById(R.id.top_card).performClick();
        idle(2000);
    }

    static void idle(long ms) {
        // Moves Robolectric's paused main-looper clock forward, running every message and
        // animation frame that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void show(String screen) {
        activity.showFragment(screen);
        // The fragment transaction and its first layout only complete once the looper runs, so
        // callers read views after this pause.
        idle(100);
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.count_text)).getText().toString();
    }

    @Test
    public void myCardsListsTheOwnedCardsBestFirstWithTheirCountAndShowsATappedOne() {
        activity = AppRunner.start(null).get();
        int total = PlayerDatabaseLoader.goldPlayers.size() + PlayerDatabaseLoader.specialPlayers.size();
        show("MY_CARDS_FRAGMENT");
        // The total counts every gold and special player, so with 108 and 27 loaded from the
        // assets a fresh start shows "0/135".
        assertEquals("0/" + total, MainActivity.statsText.getText().toString());
        show("PACK_FRAGMENT");
        openPack(activity);
        show("MY_CARDS_FRAGMENT");

        int owned = PlayerDatabaseLoader.myPlayerIds.size();
        assertTrue(owned > 0);
        assertEquals(owned + "/" + total, MainActivity.statsText.getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_cards_list);
        // Every owned card has its own row, so the RecyclerView must lay out all of them for
        // getChildCount to match.
        assertEquals(owned, list.getChildCount());
        // Starting at 100, which is above any card rating, lets the first row pass; each later row
        // must be no higher than the one before.
        int previous = 100;
        for (int i = 0; i < owned; i++) {
            int rating = Integer.parseInt(((CardSmall) list.getChildAt(i)).getRating());
            assertTrue(rating <= previous);
            previous = rating;
        }
        CardSmall first = (CardSmall) list.getChildAt(0);
        first.performClick();
        assertTrue(AppSettings.cardDialog.isShowing());
        CardBig shown = (CardBig) MainActivity.cardDialogView.findViewById(R.id.card);
        assertEquals(first.getName(), shown.getName_view().getText().toString());
    }

    @Test
    public void theActionButtonTurnsTheOrderOfMyCards() {
        // The static sort mode is set before start so the list begins best first, whatever an
        // earlier test left.
        AppSettings.sortMode = 0;
        activity = AppRunner.start(null).get();
        openPack(activity);
        show("MY_CARDS_FRAGMENT");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_cards_list);
        String best = ((CardSmall) list.getChildAt(0)).getName();
        String worst = ((CardSmall) list.getChildAt(list.getChildCount() - 1)).getName();

        // The first click turns the order around, so the former last card comes first; the second
        // click brings the best card back to the top.
        activity.findViewById(R.id.action_button).performClick();
        idle(100);
        assertEquals(worst, ((CardSmall) list.getChildAt(0)).getName());
        activity.findViewById(R.id.action_button).performClick();
        idle(100);
        assertEquals(best, ((CardSmall) list.getChildAt(0)).getName());
    }

    @Test
    public void myClubCountsNationsLeaguesAndTypesAndFollowsAPack() {
        activity = AppRunner.start(null).get();
        show("MY_CLUB_FRAGMENT");
        RecyclerView nations = (RecyclerView) activity.findViewById(R.id.nation_list);
        RecyclerView leagues = (RecyclerView) activity.findViewById(R.id.league_list);
        Nation nation = PlayerDatabaseLoader.nations.get(0);
        // Before any pack opens, each counter reads "0/<total>".
        assertEquals("0/" + nation.getTotalCount(), text(nations.getChildAt(0)));
        assertEquals("0/" + PlayerDatabaseLoader.packTypes.get(0).getTotalCount(), text(ColorCounters.goldCount));

        show("PACK_FRAGMENT");
        openPack(activity);
        show("MY_CLUB_FRAGMENT");

        nation = PlayerDatabaseLoader.nations.get(0);
        League league = PlayerDatabaseLoader.leagues.get(0);
        assertTrue(nation.getOwnedCount() > 0);
        assertEquals(nation.getOwnedCount() + "/" + nation.getTotalCount(), text(nations.getChildAt(0)));
        assertEquals(league.getOwnedCount() + "/" + league.getTotalCount(), text(leagues.getChildAt(0)));
        // The three type rows follow packTypes' order: gold, rare gold, then everything else.
        View[] typeRows = {ColorCounters.goldCount, ColorCounters.rareGoldCount, ColorCounters.otherCount};
        int owned = 0;
        for (int i = 0; i < 3; i++) {
            NamedTally type = PlayerDatabaseLoader.packTypes.get(i);
            assertEquals(type.getOwnedCount() + "/" + type.getTotalCount(), text(typeRows[i]));
            owned += type.getOwnedCount();
        }
        // The owned counts of the three types add up to the number of owned players, so each owned
        // card falls under exactly one type.
        assertEquals(PlayerDatabaseLoader.myPlayers.size(), owned);
    }

    @Test
    public void myClubOpensBestPackMyPacksAndMySquads() {
        activity = AppRunner.start(null).get();
        // Each row holds the button to click, the fragment class expected in the container, and
        // the bar that must become visible.
        Object[][] ways = {{R.id.best_pack_button, BestPackFragment.class, MainActivity.bestPackBar},
                {R.id.my_packs_button, MyPacksFragment.class, MainActivity.myPacksBar},
                {R.id.my_squads_button, MySquadsFragment.class, MainActivity.mySquadsBar}};
        for (Object[] way : ways) {
            // The buttons sit on My Club, so each round goes back there before clicking.
            show("MY_CLUB_FRAGMENT");
            activity.findViewById((Integer) way[0]).performClick();
            idle(100);
            assertEquals(way[1], activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
            assertEquals(View.VISIBLE, ((View) way[2]).getVisibility());
        }
    }
}
