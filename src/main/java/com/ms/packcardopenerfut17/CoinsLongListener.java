package com.ms.packcardopenerfut17;

/**
 * Typed on Long and tied to a single FirebaseKeyListener instance.
 */
class CoinsLongListener extends com.google.firebase.database.GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    CoinsLongListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
