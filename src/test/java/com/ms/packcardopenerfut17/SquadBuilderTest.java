/*
 * Drives the squad builder with a known set of six owned players, which openBuilder writes to the
 * id file before starting the app. A slot is selected with a tap, the swap button opens the picker
 * popup, and an item from it fills the slot. The formation popup, the options popup and the save
 * dialog are reached through the latest popup or dialog. Each test then checks slot cards,
 * position-label colours and MainActivity's rating and chemistry values. MySquadsTest reuses these
 * helpers, so their order of taps and idles is shared with it.
 */
package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.customViews.FormationRow;
import com.ms.packcardopenerfut17.fragments.SquadBuilderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquadBuilderTest {

    // owned: K. Guparo ST, G. Verno LW, K. Bellero CM, A. Losale GK, N. Verraka CB, D. Miando ST
    static final String[] CLUB = {"1003.0", "1009.0", "1005.0", "1021.0", "1018.0", "1014.0"};

    /** Starts the app with the club's players in its id file and opens the squad builder. */
    static SquadBuilderFragment openBuilder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE);
        // The id file must exist before start, because the loader reads owned ids as the app
        // starts.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "my_players_ids")))) {
            out.writeObject(new HashSet<>(Arrays.asList(CLUB)));
        }
        MainActivity activity = AppRunner.start(null).get();
        // frames only as the clock moves on: a selected card pulses for ever
        ShadowChoreographer.setPaused(true);
        activity.showFragment("SQUAD_BUILDER_FRAGMENT");
        idle();
        return (SquadBuilderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        // A short step is enough, because with frames paused only the clock's advance draws them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static ListView picker() {
        // The picker popup's content is a list of club players.
        return (ListView) AppSettings.cardPopup.getContentView();
    }

    /** Selects the slot, presses swap and picks the named player from the club. */
    static void pick(SquadBuilderFragment squad, int slot, String name) {
        tap(squad.slotCards.get(slot));
        squad.swapButton.performClick();
        idle();
        ListView list = picker();
        for (int i = 0; i < list.getCount(); i++) {
            // Items read as rating, position and name, as in "99  ST  K. Guparo", so the name's
            // end picks the player; every match is clicked.
            if (list.getItemAtPosition(i).toString().endsWith(name)) list.performItemClick(null, i, i);
        }
        idle();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Options button in the bar, then the popup's row. */
    static void option(int row) {
        tap(MainActivity.optionsSquadBuilderButton);
        // The row is looked up in the newest popup, which is the options popup just opened.
        latestPopup().getContentView().findViewById(row).performClick();
        idle();
    }

    static void saveSquad(String name) {
        option(R.id.save_squad);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The position label under the card. */
    static TextView label(CardSmall card) {
        // The label is a sibling of the card with id text inside the card's parent.
        return (TextView) ((ViewGroup) card.getParent()).findViewById(R.id.text);
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void choosingAFormationShowsItsPositionsAndRefreshesChemistry() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");
        // A new squad starts with the 4-4-2 formation.
        assertEquals("4-4-2", squad.formationButton.getFormation());
        assertEquals("3", squad.slotCards.get(0).getChemistry_view().getText().toString());

        squad.formationButton.performClick();
        idle();
        ViewGroup rows = (ViewGroup) ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
        // The formation popup offers 25 rows.
        assertEquals(25, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((FormationRow) rows.getChildAt(i)).getFormation().equals("4-3-3 (5)")) rows.getChildAt(i).performClick();
        }
        idle();

        assertEquals("4-3-3 (5)", squad.formationButton.getFormation());
        // front line LW RW CF is shown left to right as LW CF RW
        ViewGroup front = (ViewGroup) squad.slotCards.get(0).getParent().getParent();
        assertEquals(3, front.getChildCount());
        assertEquals(squad.slotCards.get(0).getParent(), front.getChildAt(0));
        assertEquals(squad.slotCards.get(2).getParent(), front.getChildAt(1));
        assertEquals(squad.slotCards.get(1).getParent(), front.getChildAt(2));
        assertEquals("LW", label(squad.slotCards.get(0)).getText().toString());
        assertEquals("CF", label(squad.slotCards.get(2)).getText().toString());
        assertEquals("GK", label(squad.slotCards.get(10)).getText().toString());
        // the striker on the left wing: same line, chemistry 1, orange
        assertEquals("1", squad.slotCards.get(0).getChemistry_view().getText().toString());
        assertEquals(color(R.color.link_orange), label(squad.slotCards.get(0)).getCurrentTextColor());
        assertEquals("1", MainActivity.chemistryValue.getText().toString());
    }

    @Test
    public void swapOffersTheClubPlayersNotInTheSquadAndFillsTheSlot() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        // Slot 10 is the goalkeeper's place; a first tap selects it and turns on swap mode.
        tap(squad.slotCards.get(10));
        assertTrue(squad.swapMode);
        assertEquals(View.VISIBLE, squad.swapButton.getVisibility());
        assertEquals("   Click on another player to swap   ", ShadowToast.getTextOfLatestToast());
        squad.swapButton.performClick();
        idle();
        // Nobody is in the squad yet, so all six club players are offered.
        assertEquals(CLUB.length, picker().getCount());
        assertEquals("99  ST  K. Guparo", picker().getItemAtPosition(0).toString());
        // Item 5 is A. Losale, as the asserts that follow show.
        picker().performItemClick(null, 5, 5);
        idle();

        CardSmall gk = squad.slotCards.get(10);
        assertEquals("A. Losale", gk.getName());
        assertEquals("89", gk.getRating());
        assertEquals("GK", gk.getPosition());
        assertFalse(squad.swapMode);
        assertEquals(View.INVISIBLE, squad.swapButton.getVisibility());
        assertEquals(color(R.color.link_green), label(squad.slotCards.get(10)).getCurrentTextColor());

        tap(squad.slotCards.get(0));
        squad.swapButton.performClick();
        idle();
        // A player already in the squad is left out of the picker, so only five remain.
        assertEquals(CLUB.length - 1, picker().getCount());
        for (int i = 0; i < picker().getCount(); i++) assertFalse(picker().getItemAtPosition(i).toString().endsWith("A. Losale"));
    }

    @Test
    public void tappingASecondCardSwapsTheTwo() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");
        pick(squad, 11, "G. Verno");
        tap(squad.slotCards.get(0));
        // With a card already selected, tapping a second one exchanges the two cards instead of
        // selecting the second.
        tap(squad.slotCards.get(11));

        assertEquals("G. Verno", squad.slotCards.get(0).getName());
        assertEquals("K. Guparo", squad.slotCards.get(11).getName());
        assertFalse(squad.swapMode);
        // the winger up front: same line
        assertEquals(color(R.color.link_orange), label(squad.slotCards.get(0)).getCurrentTextColor());
        // Slot 11 is on the bench, where no chemistry is shown.
        assertEquals("", squad.slotCards.get(11).getChemistry_view().getText().toString());
        assertEquals("1", MainActivity.chemistryValue.getText().toString());
    }

    @Test
    public void deleteEmptiesTheSlotAndGivesThePlayerBack() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");
        assertEquals("17", MainActivity.ratingValue.getText().toString());
        tap(squad.slotCards.get(0));
        squad.deleteButton.performClick();
        idle();

        CardSmall card = squad.slotCards.get(0);
        assertEquals(-1, card.getClubId());
        assertEquals("", card.getName());
        assertEquals("", card.getChemistry_view().getText().toString());
        assertEquals("0", MainActivity.ratingValue.getText().toString());
        assertEquals("0", MainActivity.chemistryValue.getText().toString());
        // The removed player goes back to the pool, which again holds all six.
        assertEquals(CLUB.length, squad.playerPoolManager.pool.size());
    }

    @Test
    public void ratingAndChemistryOfAKnownSquad() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");   // ST at ST, league link with 2 of 5: 6
        pick(squad, 1, "G. Verno");    // LW at ST: 2
        pick(squad, 3, "K. Bellero");  // CM at CM: 6
        pick(squad, 10, "A. Losale");  // GK, league link with 1 of 5: 4
        pick(squad, 6, "N. Verraka");  // CB at LB: 1
        pick(squad, 5, "D. Miando");   // ST at RM, no links: 0

        String[] chemistry = {"6", "2", "", "6", "", "0", "1", "", "", "", "4"};
        for (int i = 0; i < 11; i++)
            assertEquals(chemistry[i], squad.slotCards.get(i).getChemistry_view().getText().toString());
        // The per-slot values 6 + 2 + 6 + 0 + 1 + 4 add up to 19, and the progress bar shows the
        // same sum.
        assertEquals("19", MainActivity.chemistryValue.getText().toString());
        assertEquals(19, MainActivity.chemistryProgressBar.getProgress());
        // The player with 0 chemistry gets a red label.
        assertEquals(color(R.color.link_red), label(squad.slotCards.get(5)).getCurrentTextColor());
        // (561 / 11) + (255 / 11) = 74.2
        assertEquals("74", MainActivity.ratingValue.getText().toString());
        assertNotNull(MainActivity.tierIcon4.getColorFilter());
        assertNotEquals(MainActivity.tierIcon4.getColorFilter(), MainActivity.tierIcon5.getColorFilter());
    }

    @Test
    public void saveSquadStoresItUnderItsName() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");
        // Slot 12 is the second bench place.
        pick(squad, 12, "G. Verno");
        saveSquad("Alpha");

        File file = new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "saved_squads");
        List<HashMap<String, Object>> squads;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            squads = (ArrayList<HashMap<String, Object>>) in.readObject();
        }
        HashMap<String, Object> saved = squads.get(0);
        assertEquals("   Squad saved   ", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", saved.get("squad_name"));
        assertEquals("4-4-2", saved.get("squad_formation"));
        // 99 up front and 97 on the bench, which counts half: 196 / 12 + (82.7 + 80.7 / 2) / 12
        assertEquals("26", saved.get("squad_team_rating").toString());
        assertEquals("3", saved.get("squad_chemistry").toString());
        List<HashMap<String, Object>> players = (List<HashMap<String, Object>>) saved.get("players");
        // Eleven starters and seven subs are stored as 18 entries, with null for each empty slot.
        assertEquals(18, players.size());
        assertEquals("K. Guparo", players.get(0).get("name"));
        assertNull(players.get(1));
        assertEquals("G. Verno", players.get(12).get("name"));
        // 29 equals the rating of 26 plus the chemistry of 3.
        assertEquals(29, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("SQUADS_SCORE", 0));

        // a file that can't be read is kept as it is
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        saveSquad("Beta");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        assertEquals("   Squad not saved   ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSquadSharesItsPicture() throws Exception {
        SquadBuilderFragment squad = openBuilder();
        pick(squad, 0, "K. Guparo");
        option(R.id.share_squad);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started activity is a chooser that wraps the share intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // 20 equals the single striker's rating of 17 plus his chemistry of 3.
        assertEquals("My 20 rated FUT Squad", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared picture is written as a JPEG under the app's folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.ms.packcardopenerfut17/Screenshots/screenshot.jpg").length() > 0);
        assertEquals(View.INVISIBLE, squad.creditSignView.getVisibility());
        assertEquals(View.INVISIBLE, squad.squadSignView.getVisibility());
        // The sign views are hidden while the formation button stays visible.
        assertEquals(View.VISIBLE, squad.formationButton.getVisibility());
    }
}
