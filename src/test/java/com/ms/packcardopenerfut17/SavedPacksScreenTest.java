/*
 * Saves opened packs through SavedPacks and checks how the My Packs list shows them newest first,
 * how a row opens a SavedPackFragment with its cards and score, and how its delete button works.
 * Delete asks first, keeps the pack on cancel, and on OK removes the pack and goes back to the
 * list. savedCount reads what is actually stored through a fresh SavedPacks, independent of what
 * the screens hold.
 */
package com.ms.packcardopenerfut17;

import static com.ms.packcardopenerfut17.CollectionTest.idle;
import static com.ms.packcardopenerfut17.CollectionTest.openPack;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.packcardopenerfut17.colors.SavedPacks;
import com.ms.packcardopenerfut17.customViews.CardSmall;
import com.ms.packcardopenerfut17.fragments.MyPacksFragment;
import com.ms.packcardopenerfut17.fragments.PackFragment;
import com.ms.packcardopenerfut17.fragments.SavedPackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedPacksScreenTest {

    MainActivity activity;

    Fragment show(String screen) {
        activity.showFragment(screen);
        idle(100);
        // Returns whatever fragment the container holds after the switch.
        return shown();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void tap(View v) {
        // A touch down followed by an up, for views that react to touches rather than to
        // performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    int savedCount() {
        SavedPacks savedPacks = new SavedPacks(activity);
        // initStorage loads the stored packs into the new instance, so the count reflects the file
        // rather than any object already in memory.
        savedPacks.initStorage();
        return savedPacks.savedPacks.size();
    }

    @Test
    public void myPacksListsTheSavedPacksNewestFirstAndOpensOneWithItsCardsAndPoints() {
        activity = AppRunner.start(null).get();
        openPack(activity);
        new SavedPacks(activity).savePack("FIRST");
        PackFragment pack = (PackFragment) shown();
        // packScore is static and still holds the opened pack's score, so it is read before the
        // next pack replaces it.
        String firstPoints = PackFragment.packScore + " POINTS";
        String firstName = pack.players.get(0).get("name").toString();
        // A pack has nine cards, at indices 0 to 8, which the saved screen shows as card_1 to
        // card_9.
        String lastName = pack.players.get(8).get("name").toString();
        tap(pack.nextPackButton);
        // The extra second lets the next pack's screen settle before openPack taps its cover.
        idle(1000);
        openPack(activity);
        new SavedPacks(activity).savePack("SECOND");

        ListView list = (ListView) show("MY_PACKS_FRAGMENT").getView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("SECOND", text(list.getChildAt(0), R.id.pack_name));
        assertEquals("FIRST", text(list.getChildAt(1), R.id.pack_name));
        // The row shows only the number, so " POINTS" is added to compare it with the text stored
        // earlier.
        assertEquals(firstPoints, text(list.getChildAt(1), R.id.pack_points) + " POINTS");

        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(100);
        View saved = shown().getView();
        assertTrue(shown() instanceof SavedPackFragment);
        assertEquals(firstPoints, MainActivity.savedPackScoreText.getText().toString());
        assertEquals(firstName, ((CardSmall) saved.findViewById(R.id.card_1)).getName());
        CardSmall last = (CardSmall) saved.findViewById(R.id.card_9);
        assertEquals(lastName, last.getName());
        last.performClick();
        assertTrue(AppSettings.cardDialog.isShowing());
    }

    @Test
    public void deleteAsksFirstAndOnOkRemovesTheShownPackButCancelKeepsIt() {
        activity = AppRunner.start(null).get();
        openPack(activity);
        new SavedPacks(activity).savePack("FIRST");
        // Both saves come from the same opened pack; the newer one, SECOND, is in row 0.
        new SavedPacks(activity).savePack("SECOND");
        ListView list = (ListView) show("MY_PACKS_FRAGMENT").getView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(100);

        tap(MainActivity.savedPackDeleteButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_pack_body), shadowOf(dialog).getMessage().toString());
        // Cancel leaves storage and the screen as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(2, savedCount());
        assertTrue(shown() instanceof SavedPackFragment);

        tap(MainActivity.savedPackDeleteButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, savedCount());
        // OK deletes the shown pack and returns to My Packs, which then lists only FIRST.
        assertTrue(shown() instanceof MyPacksFragment);
        list = (ListView) shown().getView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("FIRST", text(list.getChildAt(0), R.id.pack_name));
    }
}
