/*
 * Checks how a CardSmall chooses its face and club images from the static AppSettings flags and
 * MainActivity.hasNetwork, and that a face found by a background task is not applied once the card
 * has been refilled or reset. The tests change these static flags, so reset puts them back after
 * each one. faceResource reports which drawable resource a face bitmap was decoded from.
 */
package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ms.packcardopenerfut17.customViews.CardSmall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardFaceTest {

    @After
    public void reset() {
        MainActivity.hasNetwork = true;
        AppSettings.faceImagesEnabled = false;
        AppSettings.clubImagesEnabled = true;
    }

    static int faceResource(CardSmall card) {
        // Robolectric's shadow bitmap records the resource id it was decoded from; this throws a
        // cast error if the face holds anything other than a BitmapDrawable.
        return shadowOf(((BitmapDrawable) card.getFace_view().getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void cardsShowFacesAndClubsOnlyWhileTheirFlagsAreOnAndTheNoInternetFaceOffline() {
        MainActivity activity = AppRunner.start(null).get();
        CardSmall card = (CardSmall) activity.findViewById(R.id.card_1);
        HashMap<String, Object> player = PlayerDatabaseLoader.goldPlayers.get(0);
        ImageView club = card.getClub_view();

        AppSettings.clubImagesEnabled = false;
        card.setCardFromPlayer(player);
        assertNull(club.getDrawable());
        assertEquals(R.drawable.generic_face, faceResource(card));
        // With faces off, the tinted generic face is shown.
        assertNotNull(card.getFace_view().getColorFilter());

        MainActivity.hasNetwork = false;
        AppSettings.faceImagesEnabled = true;
        card.setCardFromPlayer(player);
        assertEquals(R.drawable.no_internet_face, faceResource(card));

        MainActivity.hasNetwork = true;
        AppSettings.clubImagesEnabled = true;
        card.setCardFromPlayer(player);
        assertNotNull(((BitmapDrawable) club.getDrawable()).getBitmap());
        // The online face is set by a background task, so the test idles until its colour filter
        // is cleared and the offline image has been replaced.
        AppRunner.idleUntil(() -> card.getFace_view().getColorFilter() == null
                && faceResource(card) != R.drawable.no_internet_face);
    }

    @Test
    public void aRefillOrResetBeforeTheFaceTaskRunsKeepsTheEarlierFaceOff() {
        MainActivity activity = AppRunner.start(null).get();
        CardSmall card = (CardSmall) activity.findViewById(R.id.card_1);
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is now only collected in queued, so the face lookup started by the first
        // fill cannot finish until the refill and the reset have both happened.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        AppSettings.faceImagesEnabled = true;
        // the first has a special image, the second none
        card.setCardFromPlayer(PlayerDatabaseLoader.specialPlayers.get(0));
        card.setCardFromPlayer(PlayerDatabaseLoader.goldPlayers.get(0));
        card.resetCard();
        for (Runnable task : queued) task.run();
        // Delivers the main-thread results that the queued tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card.getFaceBitmap());
    }
}
