/*
 * Gson TypeToken subclass capturing the map of lists of string-keyed maps type for
 * deserialization, holding the loader it was built with.
 */
package com.ms.packcardopenerfut17;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class SquadDataTypeToken extends TypeToken<HashMap<String, ArrayList<HashMap<String, Object>>>> {

    final PlayerDatabaseLoader playerDatabaseLoader;

    SquadDataTypeToken(PlayerDatabaseLoader playerDatabaseLoader) {
        this.playerDatabaseLoader = playerDatabaseLoader;
    }
}
