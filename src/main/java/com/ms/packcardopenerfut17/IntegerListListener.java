/*
 * Captures the List of Integer type so a Firebase snapshot can be read as that list; it holds the
 * listener passed in.
 */
package com.ms.packcardopenerfut17;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.List;

class IntegerListListener extends GenericTypeIndicator<List<Integer>> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    IntegerListListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
