/* Part of the Firebase Realtime Database stand-in in stubs/ (see f.java). */
package com.google.firebase.database;

/** Why a value could not be read. */
public class b {

    final String message;

    b(String message) {
        this.message = message;
    }

    public Throwable b() {
        return new Exception(message);
    }
}
