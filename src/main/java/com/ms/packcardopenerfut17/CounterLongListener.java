package com.ms.packcardopenerfut17;

/**
 * Typed on Long and tied to a single PlayerDatabaseLoader instance.
 */
class CounterLongListener extends com.google.firebase.database.GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader playerDatabaseLoader;

    CounterLongListener(PlayerDatabaseLoader playerDatabaseLoader) {
        this.playerDatabaseLoader = playerDatabaseLoader;
    }
}
