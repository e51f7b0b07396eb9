package com.ms.packcardopenerfut17;

import java.util.List;

/**
 * Typed on List<Integer> and tied to a single FirebaseKeyListener instance.
 */
class IntegerListListener extends com.google.firebase.database.GenericTypeIndicator<List<Integer>> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    IntegerListListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
