package com.ms.packcardopenerfut17;

/**
 * Typed on Long and tied to a single FirebaseKeyListener instance.
 */
class PackCountLongListener extends com.google.firebase.database.GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    PackCountLongListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
