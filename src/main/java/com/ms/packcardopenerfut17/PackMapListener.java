/*
 * Firebase GenericTypeIndicator subclass capturing the map of string to list of string-keyed maps
 * type, so a snapshot can be read with it; keeps the listener.
 */
package com.ms.packcardopenerfut17;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.HashMap;

class PackMapListener extends GenericTypeIndicator<HashMap<String, ArrayList<HashMap<String, Object>>>> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    PackMapListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
