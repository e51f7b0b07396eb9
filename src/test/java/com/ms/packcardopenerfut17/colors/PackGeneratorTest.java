/*
 * Checks that PackGenerator draws cards according to the odds in PlayerDatabaseLoader.packLogic,
 * after AppRunner.start(null) has loaded the built-in players. packs sets the static odds list,
 * draws thirty packs, checks each pack's shape and returns every card. The test then sorts the
 * cards by membership in the loader's gold and special lists to check their rating bands.
 */
package com.ms.packcardopenerfut17.colors;

import static org.junit.Assert.*;

import com.ms.packcardopenerfut17.AppRunner;
import com.ms.packcardopenerfut17.PlayerDatabaseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PackGeneratorTest {

    static int rating(HashMap<String, Object> p) {
        // Ratings are stored as Double, so any other number type makes this cast throw.
        return ((Double) p.get("rating")).intValue();
    }

    /** Thirty packs under these odds: each is nine distinct players, best first; returns all cards. */
    static List<HashMap<String, Object>> packs(PackGenerator generator, Integer... packLogic) {
        // packLogic is static, so this also changes the odds for generators made earlier and for
        // later tests in the same process.
        PlayerDatabaseLoader.packLogic = Arrays.asList(packLogic);
        List<HashMap<String, Object>> all = new ArrayList<>();
        for (int n = 0; n < 30; n++) {
            ArrayList<HashMap<String, Object>> pack = generator.generatePack();
            assertEquals(9, pack.size());
            Set<Object> baseIds = new HashSet<>();
            // A set counts a repeated baseId once, so a final size of 9 means no base player
            // repeats within a pack.
            for (int i = 0; i < 9; i++) {
                baseIds.add(pack.get(i).get("baseId"));
                if (i > 0) assertTrue(rating(pack.get(i - 1)) >= rating(pack.get(i)));
            }
            assertEquals(9, baseIds.size());
            all.addAll(pack);
        }
        return all;
    }

    @Test
    public void theOddsListPicksTheBandOfEveryDraw() {
        AppRunner.start(null);
        PackGenerator generator = new PackGenerator();
        int million = 1000000;
        // gold weights so rare that every gold draw falls below 81; a special is rare (1 in 9 * 35)
        for (HashMap<String, Object> p : packs(generator, 35, million, million, million, million, million, million,
                million, million, million, million, million, 10, 30, 60)) {
            // Only gold cards are checked here; the occasional special is skipped.
            if (PlayerDatabaseLoader.goldPlayers.contains(p)) assertTrue(rating(p) < 81);
        }
        // every card may be special (1 in 9), and a special always comes from the ">84" band
        int specials = 0;
        for (HashMap<String, Object> p : packs(generator, 1, million, million, million, million, million, million,
                million, million, million, million, million, 0, 100, 60)) {
            if (PlayerDatabaseLoader.specialPlayers.contains(p)) {
                specials++;
                assertTrue(rating(p) > 84 && rating(p) < 90);
            } else assertTrue(rating(p) < 81);
        }
        // At least one special is required across the 270 cards (30 packs of 9). At 1 in 9 per
        // card, missing them all is vanishingly unlikely.
        assertTrue(specials > 0);
    }
}
