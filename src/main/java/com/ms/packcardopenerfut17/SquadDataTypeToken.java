package com.ms.packcardopenerfut17;

import com.google.a.c.a;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Same generic shape as PackDataTypeToken; the class keeps only a loader reference.
 */
class SquadDataTypeToken extends a<HashMap<String, ArrayList<HashMap<String, Object>>>> {

    final PlayerDatabaseLoader playerDatabaseLoader;

    SquadDataTypeToken(PlayerDatabaseLoader playerDatabaseLoader) {
        this.playerDatabaseLoader = playerDatabaseLoader;
    }
}
