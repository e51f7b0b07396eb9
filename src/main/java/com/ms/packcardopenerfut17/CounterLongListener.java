/*
 * Firebase GenericTypeIndicator subclass that captures the Long type for snapshot reads and keeps
 * the loader it was built with.
 */
package com.ms.packcardopenerfut17;

import com.google.firebase.database.GenericTypeIndicator;

class CounterLongListener extends GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader playerDatabaseLoader;

    CounterLongListener(PlayerDatabaseLoader playerDatabaseLoader) {
        this.playerDatabaseLoader = playerDatabaseLoader;
    }
}
