/* Part of the Firebase Realtime Database stand-in in stubs/ (see FirebaseDatabase.java). */
package com.google.firebase.database;

/** Why a value could not be read. */
public class DatabaseError {

    final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
