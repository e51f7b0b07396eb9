/*
 * Captures the Long type for Firebase snapshot reads, as a GenericTypeIndicator subclass holding
 * the listener passed in.
 */
package com.ms.packcardopenerfut17;

import com.google.firebase.database.GenericTypeIndicator;

class CoinsLongListener extends GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    CoinsLongListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
