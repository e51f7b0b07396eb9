/* Part of the Firebase Realtime Database stand-in in stubs/ (see f.java). */
package com.google.firebase.database;

/** A value listener. */
public interface r {

    /** The value at the listened path. */
    void a(a snapshot);

    /** The value could not be read. */
    void a(b error);
}
