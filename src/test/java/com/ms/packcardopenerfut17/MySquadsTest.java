/*
 * Builds two squads with the SquadBuilderTest helpers, saves them, and checks how My Squads lists
 * and reopens them. A row opens as a TradeFragment, and cardsOf reads its eleven starters, ordered
 * by their position labels, followed by its seven subs. The shared activity field is set by
 * mySquads and then used by open and by the checks on MainActivity's bars.
 */
package com.ms.packcardopenerfut17;

import static com.ms.packcardopenerfut17.SquadBuilderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;
import com.ms.packcardopenerfut17.fragments.TradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySquadsTest {

    MainActivity activity;

    /** Saves "First" (Guparo up front, 4-4-2), then "Second" (4-3-3, Guparo up front, Verno on the bench). */
    ListView mySquads() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        // The activity comes from the builder fragment, because openBuilder starts the app itself.
        activity = (MainActivity) squad.getActivity();
        pick(squad, 0, "K. Guparo");
        saveSquad("First");
        squad.formationButton.performClick();
        idle();
        // The popup's first child holds the formation rows; row 12 is the one this squad is saved
        // with, which the labels asserted later show as a front line starting LW.
        ViewGroup rows = (ViewGroup) ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
        rows.getChildAt(12).performClick();
        // Slots 0 to 10 are the starters, so slot 11 is the first bench place.
        pick(squad, 11, "G. Verno");
        saveSquad("Second");
        activity.showFragment("MY_SQUADS_FRAGMENT");
        idle();
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    TradeFragment open(ListView list, int row) {
        // The position and the id are passed as the same number; no row view is needed.
        list.performItemClick(null, row, row);
        idle();
        return (TradeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The slots' cards: starters by their position label's id, then the subs. */
    static List<CardSmall> cardsOf(TradeFragment saved) {
        List<CardSmall> cards = new ArrayList<>();
        int[] labels = {R.id.pos_1, R.id.pos_2, R.id.pos_3, R.id.pos_4, R.id.pos_5, R.id.pos_6, R.id.pos_7, R.id.pos_8, R.id.pos_9, R.id.pos_10, R.id.pos_11};
        // Each position label shares a parent with its card, and the card is that parent's first
        // child.
        for (int id : labels) cards.add((CardSmall) ((ViewGroup) saved.getView().findViewById(id).getParent()).getChildAt(0));
        ViewGroup subs = (ViewGroup) saved.getView().findViewById(R.id.subs);
        for (int i = 0; i < 7; i++) cards.add((CardSmall) subs.getChildAt(i));
        return cards;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mySquadsListsTheSavedSquadsNewestFirst() throws Exception {
        ListView list = mySquads();
        assertEquals(View.VISIBLE, MainActivity.mySquadsBar.getVisibility());
        // The list's row 0 is the newest save.
        assertEquals(2, list.getCount());
        View second = list.getAdapter().getView(0, null, list), first = list.getAdapter().getView(1, null, list);
        assertEquals("Second", text(second, R.id.pack_name));
        // 99 and 97: 196 / 12 + (82.7 + 80.7) / 12
        assertEquals("26", text(second, R.id.pack_points));
        assertEquals("First", text(first, R.id.pack_name));
        assertEquals("17", text(first, R.id.pack_points));
    }

    @Test
    public void openingASavedSquadShowsItsPlayersFormationRatingAndChemistry() throws Exception {
        ListView list = mySquads();
        TradeFragment saved = open(list, 0);
        List<CardSmall> cards = cardsOf(saved);
        assertEquals("K. Guparo", cards.get(0).getName());
        assertEquals("G. Verno", cards.get(11).getName());
        // An empty slot is shown as a card with club id -1 and no name.
        assertEquals(-1, cards.get(1).getClubId());
        assertEquals("", cards.get(1).getName());
        assertEquals("LW", label(cards.get(1)).getText().toString());
        assertEquals("ST", label(cards.get(0)).getText().toString());
        assertEquals(View.VISIBLE, MainActivity.squadBuilderBar.getVisibility());
        assertEquals("26", MainActivity.ratingValue.getText().toString());
        // The progress bar shows the same chemistry as the number shown beside it.
        assertEquals("3", MainActivity.chemistryValue.getText().toString());
        assertEquals(3, MainActivity.chemistryProgressBar.getProgress());

        activity.showFragment("MY_SQUADS_FRAGMENT");
        idle();
        cards = cardsOf(open(list, 1));
        assertEquals("K. Guparo", cards.get(0).getName());
        assertEquals(-1, cards.get(11).getClubId());
        // In the first squad's 4-4-2, the second label is also a striker's.
        assertEquals("ST", label(cards.get(1)).getText().toString());
        assertEquals("17", MainActivity.ratingValue.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedSquadSharesItsPicture() throws Exception {
        TradeFragment saved = open(mySquads(), 0);
        option(R.id.share_squad);

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected 29 equals the saved squad's rating of 26 plus its chemistry of 3.
        assertEquals("My 29 rated FUT Squad", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The options popup of a squad that has already been saved hides its save row.
        assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.save_squad).getVisibility());
        assertEquals(View.INVISIBLE, saved.creditSignView.getVisibility());
        assertEquals(View.INVISIBLE, saved.squadSignView.getVisibility());
    }
}
