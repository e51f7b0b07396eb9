package com.ms.packcardopenerfut17;

/**
 * Typed on Long and tied to a single FirebaseKeyListener instance.
 */
class ChemistryLongListener extends com.google.firebase.database.GenericTypeIndicator<Long> {

    final PlayerDatabaseLoader.FirebaseKeyListener listener;

    ChemistryLongListener(PlayerDatabaseLoader.FirebaseKeyListener listener) {
        this.listener = listener;
    }
}
