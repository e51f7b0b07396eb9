/*
 * Checks PlayerDatabaseLoader's storage: the first start copies the asset players and badges into
 * the app's own folders, and later starts read the Java-serialized cache files from the "data"
 * folder. A missing or empty cache is rebuilt from the assets, and owned ids are read from their
 * file or, if that file is absent, from its backup. Every player is counted once in each tally
 * group. ImageDownloader serves stored images and downloads the rest once. The helpers read and
 * write the same serialized files the app uses, so tests can corrupt or seed them between starts.
 */
package com.ms.packcardopenerfut17;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ms.packcardopenerfut17.images.ImageDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PlayerDatabaseTest {

    static File data(String name) {
        // getDir creates the folder if it is missing, so writing a file here works before the app
        // has stored anything.
        return new File(RuntimeEnvironment.getApplication().getDir("data", 0), name);
    }

    static Object read(String name) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(data(name)))) {
            return in.readObject();
        }
    }

    static void write(String name, Object value) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data(name)))) {
            out.writeObject(value);
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartLoadsTheAssetsAndALaterStartReadsTheCache() throws Exception {
        MainActivity activity = AppRunner.start(null).get();
        List<HashMap<String, Object>> gold = (List<HashMap<String, Object>>) read("players_gold");
        assertEquals(108, gold.size());
        assertEquals(27, ((List<?>) read("players_special")).size());
        // Each badge asset is expected as a file in a capitalised folder named after its singular:
        // for 13.png in leagues, Leagues/league_13.
        for (String folder : new String[]{"nations", "leagues"})
            for (String badge : activity.getAssets().list(folder))
                assertTrue(badge, new File(activity.getDir(folder.substring(0, 1).toUpperCase() + folder.substring(1), 0),
                        folder.substring(0, folder.length() - 1) + "_" + badge.replace(".png", "")).isFile());
        assertFalse(prefs().getBoolean("IS_FIRST_USE", true));
        assertFalse(prefs().getBoolean("CORRECT_IS_FIRST_USE", true));
        // Once the load ends, the dialog shown during the first load is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Editing the cache and restarting shows that a later start takes its players from this
        // file rather than from the assets.
        gold.get(0).put("name", "From the cache");
        write("players_gold", gold);
        AppRunner.start(null);
        assertEquals("From the cache", PlayerDatabaseLoader.goldPlayers.get(0).get("name"));
    }

    @Test
    public void aMissingOrEmptyCacheIsReloadedFromTheAssetsAndItsUpdatesFetchedOnce() throws Exception {
        AppRunner.start(null);
        assertTrue(data("players_gold").delete());
        write("players_special", new ArrayList<>());
        prefs().edit().putInt("CORRECT_UPDATES_VERSION", 2).commit();
        // Clears the static list so that start loads again, as it would in a new process.
        PlayerDatabaseLoader.goldPlayers = null; // as in a new process
        AppRunner.start(null);
        assertEquals(108, PlayerDatabaseLoader.goldPlayers.size());
        assertEquals(108, ((List<?>) read("players_gold")).size());
        assertEquals(27, PlayerDatabaseLoader.specialPlayers.size());
        assertEquals(27, ((List<?>) read("players_special")).size());
        // The updates version goes back to 0 because the special players now come fresh from the
        // assets, and any update has to be fetched again.
        assertEquals(0, prefs().getInt("CORRECT_UPDATES_VERSION", -1));

        // the load ends before the version listener is called back
        write("players_special", new ArrayList<>());
        // AsyncTask work runs straight away on the calling thread, so the fetch runs as soon as it
        // is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The served data holds updates version 1 with a single update entry.
        MainActivity activity = AppRunner.start(SyncTest.db("CORRECT_UPDATES_VERSION:1,CORRECT_UPDATES:{'0':" + SyncTest.update(5001, 91) + "}")).get();
        AppRunner.idleUntil(() -> prefs().getInt("CORRECT_UPDATES_VERSION", 0) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 27 asset players plus the one update gives 28, and that one update also stays pending.
        assertEquals(28, PlayerDatabaseLoader.specialPlayers.size());
        assertEquals(1, activity.playerDatabaseLoader.pendingUpdatePlayers.size());
    }

    static HashMap<String, Object> first(List<HashMap<String, Object>> players, String color) {
        // With a null colour, the first player of any colour is returned; if no player matches,
        // the result is null.
        for (HashMap<String, Object> p : players) if (color == null || p.get("color").equals(color)) return p;
        return null;
    }

    @Test
    public void ownedIdsComeFromTheirFileElseItsBackupAndTheCountsAddUp() throws Exception {
        AppRunner.start(null);
        assertTrue(PlayerDatabaseLoader.myPlayers.isEmpty());
        HashMap<String, Object> gold = first(PlayerDatabaseLoader.goldPlayers, "gold"),
                rare = first(PlayerDatabaseLoader.goldPlayers, "rare_gold"), special = first(PlayerDatabaseLoader.specialPlayers, null);
        // Only the backup file exists, holding one gold, one rare gold and one special id in their
        // string form, so the start reads its owned ids from the backup.
        write("my_players_ids_backup", new HashSet<>(Arrays.asList(gold.get("id").toString(), rare.get("id").toString(), special.get("id").toString())));
        AppRunner.start(null);
        assertOwnedCountsAddUp(3);
        // Each of the three pack types owns exactly one of these cards.
        for (NamedTally t : PlayerDatabaseLoader.packTypes) assertEquals(1, t.getOwnedCount());

        write("my_players_ids", new HashSet<>(Arrays.asList(rare.get("id").toString())));
        AppRunner.start(null);
        // With both files present, the main id file wins: only the rare gold player is owned.
        assertEquals(Arrays.asList(rare), PlayerDatabaseLoader.myPlayers);
    }

    static void assertOwnedCountsAddUp(int owned) {
        assertEquals(owned, PlayerDatabaseLoader.myPlayers.size());
        int players = PlayerDatabaseLoader.goldPlayers.size() + PlayerDatabaseLoader.specialPlayers.size();
        // Nations, leagues and pack types each split the whole player list, so within each group
        // the owned counts add up to owned and the totals add up to every player.
        for (List<? extends NamedTally> tallies : Arrays.asList(PlayerDatabaseLoader.nations, PlayerDatabaseLoader.leagues, PlayerDatabaseLoader.packTypes)) {
            int ownedSum = 0, totalSum = 0;
            for (NamedTally t : tallies) {
                ownedSum += t.getOwnedCount();
                totalSum += t.getTotalCount();
            }
            assertEquals(owned, ownedSum);
            assertEquals(players, totalSum);
        }
    }

    @Test
    public void imagesComeFromStorageElseFromTheirUrlAndAreStored() throws Exception {
        MainActivity activity = AppRunner.start(null).get();
        ImageDownloader images = new ImageDownloader(activity);
        // With an empty URL, only images already on storage load: the league badge stored at first
        // start is found, but no club image is.
        assertNotNull(images.loadImage("", "league_13", "Leagues"));
        assertNull(images.loadImage("", "club_1", "Clubs"));

        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/generic_face.png").toPath());
        AtomicInteger requests = new AtomicInteger();
        // Port 0 asks the system for a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/club.png";
            assertNotNull(images.loadImage(url, "club_1", "Clubs"));
            assertTrue(new File(activity.getDir("Clubs", 0), "club_1").isFile());
            // The second call finds the file stored by the first, so the server still counts
            // exactly one request.
            assertNotNull(images.loadImage(url, "club_1", "Clubs"));
            assertEquals(1, requests.get());
        } finally {
            // Stopping with no delay frees the port even if an assertion fails.
            server.stop(0);
        }
    }
}
