/*
 * Gson TypeToken subclass that captures the map of lists of string-keyed maps type for
 * deserialization, keeping the loader it was built with.
 */
package com.ms.packcardopenerfut17;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class PackDataTypeToken extends TypeToken<HashMap<String, ArrayList<HashMap<String, Object>>>> {

    final PlayerDatabaseLoader playerDatabaseLoader;

    PackDataTypeToken(PlayerDatabaseLoader playerDatabaseLoader) {
        this.playerDatabaseLoader = playerDatabaseLoader;
    }
}
