package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThePackScreenOnceTheDatabaseHasLoaded() {
        MainActivity activity = AppRunner.start(null).get();
        assertEquals(108, PlayerDatabaseLoader.goldPlayers.size());
        assertEquals(View.VISIBLE, MainActivity.packOpenerBar.getVisibility());
    }
}
