/*
 * Tests how the loader applies a data file passed to AppRunner.start: pack odds, player updates,
 * and the sync and image-mode flags. db writes that file as a loose JSON object and appends extra
 * members. update builds one update holding a single inform player. Results are read from the
 * loader's static lists, the default preferences and serialized files, through helpers statically
 * imported from PlayerDatabaseTest. Two tests swap cached data files for named pipes made with
 * mkfifo and fed by daemon threads, so the load stalls at a chosen file until a condition holds or
 * a delay passes.
 */
package com.ms.packcardopenerfut17;

import static com.ms.packcardopenerfut17.PlayerDatabaseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ms.packcardopenerfut17.colors.PackGenerator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @After
    public void resetSettings() {
        // A chained assignment puts all three modes back to 0, with faces off and clubs on, so the
        // image-mode test leaves nothing behind.
        AppSettings.faceMode = AppSettings.clubMode = AppSettings.syncMode = 0;
        AppSettings.faceImagesEnabled = false;
        AppSettings.clubImagesEnabled = true;
    }

    /** The stand-in's data file: nothing to sync unless the members given say otherwise. */
    static String db(String members) throws Exception {
        // A fresh temporary file on every call, deleted when the JVM exits.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        // Members come after the defaults, so a test that sets PACK_LOGIC_VERSION or
        // CORRECT_UPDATES_VERSION repeats that key. The tests expect the later value to count.
        Files.write(file.toPath(), ("{PACK_LOGIC_VERSION:0,CORRECT_UPDATES_VERSION:0,SYNCS:{SYNC_3:2}," + members + "}").getBytes());
        return file.getPath();
    }

    /**
     * One player whose id and baseId both equal id, rated rating and coloured inform; tests place
     * it under a numeric key inside CORRECT_UPDATES.
     */
    static String update(int id, int rating) {
        return "{PLAYERS:[{id:" + id + ",baseId:" + id + ",name:'U',rating:" + rating + ",position:'ST',color:'inform',clubId:1,leagueId:13,nationId:14}]}";
    }

    @Test
    public void packLogicIsFetchedOnANewVersionAndReadFromItsFileOnTheSame() throws Exception {
        List<Integer> logic = Arrays.asList(1000000, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5, 20, 30);
        String file = db("PACK_LOGIC_VERSION:2,PACK_LOGIC:" + logic);
        AppRunner.start(file);
        // Waits for the stored version to read 2, then checks that the new odds are both in memory
        // and in the pack_logic file.
        AppRunner.idleUntil(() -> prefs().getInt("PACK_LOGIC_VERSION", 0) == 2);
        assertEquals(logic, PlayerDatabaseLoader.packLogic);
        assertEquals(logic, read("pack_logic"));
        // these odds put every card at 82 or above; the built-in ones mostly below 81
        for (int i = 0; i < 10; i++)
            for (HashMap<String, Object> p : new PackGenerator().generatePack())
                assertTrue(((Number) p.get("rating")).intValue() >= 82);

        // A changed copy is written to pack_logic. Starting again with the same version 2 must
        // load this copy from the file, not the list in the data file.
        List<Integer> stored = new ArrayList<>(logic);
        stored.set(0, 50);
        write("pack_logic", stored);
        AppRunner.start(file);
        assertEquals(stored, PlayerDatabaseLoader.packLogic);
    }

    /**
     * The id parameter is boxed to Long, so equals only matches if the loader keeps ids as Long.
     * The loop also checks that specials are ordered by non-increasing rating.
     */
    static void assertMerged(long id, int version) throws Exception {
        List<HashMap<String, Object>> special = PlayerDatabaseLoader.specialPlayers;
        boolean found = false;
        for (int i = 0; i < special.size(); i++) {
            found |= special.get(i).get("id").equals(id);
            if (i > 0) assertTrue(((Number) special.get(i - 1).get("rating")).intValue() >= ((Number) special.get(i).get("rating")).intValue());
        }
        assertTrue(found);
        assertEquals(special, read("players_special"));
        assertEquals(version, prefs().getInt("CORRECT_UPDATES_VERSION", 0));
        // The "<85" range is expected to end at the last index, and the third pack type to count
        // every special.
        assertEquals(special.size() - 1, (int) PlayerDatabaseLoader.specialRangeEnd.get("<85"));
        assertEquals(special.size(), PlayerDatabaseLoader.packTypes.get(2).getTotalCount());
    }

    @Test
    public void updatesMergeWhetherTheyArriveBeforeOrAfterTheLoadEnds() throws Exception {
        AppRunner.start(null);
        SharedPreferences prefs = prefs();
        // before: the gold cache is a pipe fed only once the update has arrived
        File gold = data("players_gold");
        byte[] bytes = Files.readAllBytes(gold.toPath());
        assertTrue(gold.delete());
        assertEquals(0, new ProcessBuilder("mkfifo", gold.getPath()).start().waitFor());
        Thread feeder = new Thread(() -> {
            // Opening a pipe for writing blocks until the loader opens it for reading, and the
            // loader's read then waits for these bytes.
            try (OutputStream out = new FileOutputStream(gold)) {
                while (prefs.getInt("CORRECT_UPDATES_VERSION", 0) == 0) Thread.sleep(5);
                out.write(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Daemon, so a feeder stuck on the pipe cannot keep the JVM alive.
        feeder.setDaemon(true);
        feeder.start();
        AppRunner.start(db("CORRECT_UPDATES_VERSION:1,CORRECT_UPDATES:{'0':" + update(5001, 91) + "}"));
        assertMerged(5001, 1);
        // Puts a regular gold file with the original bytes back for the second half.
        assertTrue(gold.delete());
        Files.write(gold.toPath(), bytes);

        // after: the load runs to its end at once; the version is stored when both updates are in
        List<Integer> stored = new ArrayList<>();
        // Records every value written to CORRECT_UPDATES_VERSION. The test can then require a
        // single write of 3, with no write of an in-between version after the first of the two
        // updates.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> {
            if (key.equals("CORRECT_UPDATES_VERSION")) stored.add(p.getInt(key, 0));
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);
        // The async-task executor is replaced by one that runs each task on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppRunner.start(db("CORRECT_UPDATES_VERSION:3,CORRECT_UPDATES:{'1':" + update(5002, 86) + ",'2':" + update(5003, 80) + "}"));
        AppRunner.idleUntil(() -> !stored.isEmpty());
        assertEquals(Arrays.asList(3), stored);
        assertMerged(5002, 3);
        assertMerged(5003, 3);
    }

    /** Puts a pipe in place of the data file; once the load opens it, it gets the bytes 300 ms later. */
    static void pipe(String name, byte[] bytes) throws Exception {
        File file = data(name);
        // mkfifo fails if the path exists, so the file is removed first; an exit code of 0 means
        // the pipe was made.
        file.delete();
        assertEquals(0, new ProcessBuilder("mkfifo", file.getPath()).start().waitFor());
        Thread feeder = new Thread(() -> {
            try (OutputStream out = new FileOutputStream(file)) {
                // The stream constructor blocks until the reader opens the pipe, so the 300 ms
                // count starts from that moment.
                Thread.sleep(300);
                out.write(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        feeder.setDaemon(true);
        feeder.start();
    }

    @Test
    public void anUpdateArrivingAsTheLoadEndsWaitsForTheOwnedPlayers() throws Exception {
        AppRunner.start(null);
        // Empties the specials file and stores update version 1, the same version the data file
        // carries; player 5004 is still expected to be merged.
        write("players_special", new ArrayList<>());
        prefs().edit().putInt("CORRECT_UPDATES_VERSION", 1).commit();
        // the versions are compared while gold loads; the update arrives while the owned ids load
        pipe("players_gold", Files.readAllBytes(data("players_gold").toPath()));
        // The owned-ids pipe delivers zero bytes, 300 ms after the loader opens it.
        pipe("my_players_ids", new byte[0]);
        PlayerDatabaseLoader.myPlayers = null; // as in a new process
        AppRunner.start(db("CORRECT_UPDATES_VERSION:1,CORRECT_UPDATES:{'0':" + update(5004, 91) + "}"));
        AppRunner.idleUntil(() -> prefs().getInt("CORRECT_UPDATES_VERSION", 0) == 1);
        assertMerged(5004, 1);
        assertOwnedCountsAddUp(0);
    }

    /**
     * Starts with modes as extra data-file members and runs pending main-thread work. modes is the
     * failure message, so a failing row names its input.
     */
    static void assertFlags(String modes, boolean faces, boolean clubs) throws Exception {
        AppRunner.start(db(modes));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(modes, faces, AppSettings.faceImagesEnabled);
        assertEquals(modes, clubs, AppSettings.clubImagesEnabled);
    }

    @Test
    public void syncZeroTurnsFacesAndClubsOffAndOneLetsFaceAndClubModesDecide() throws Exception {
        // Each row gives SYNC_3, FACE_MODE and CLUB_MODE and the expected face and club flags. The
        // rows share preferences, so values stored by one start stay for the next.
        assertFlags("SYNCS:{SYNC_3:0}", false, false);
        assertFlags("SYNCS:{SYNC_3:1},FACE_MODE:2,CLUB_MODE:0", false, false);
        assertFlags("SYNCS:{SYNC_3:1},FACE_MODE:3,CLUB_MODE:2", false, true);
        assertFlags("SYNCS:{SYNC_3:1},FACE_MODE:1,CLUB_MODE:3", true, true);
        assertFlags("SYNCS:{SYNC_3:1},FACE_MODE:2,CLUB_MODE:1", true, true);
        // Removing HAS_SEEN_FACES_BEFORE and storing five opened packs makes FACE_MODE 3 turn
        // faces on, unlike the earlier row with mode 3. The start then stores
        // HAS_SEEN_FACES_BEFORE as 1.
        prefs().edit().remove("HAS_SEEN_FACES_BEFORE").putInt("NUM_OF_PACKS_OPENED", 5).commit();
        assertFlags("SYNCS:{SYNC_3:1},FACE_MODE:3,CLUB_MODE:1", true, true);
        assertEquals(1, prefs().getInt("HAS_SEEN_FACES_BEFORE", 0));
    }
}
