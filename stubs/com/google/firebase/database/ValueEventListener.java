/* Part of the Firebase Realtime Database stand-in in stubs/ (see FirebaseDatabase.java). */
package com.google.firebase.database;

/** A value listener. */
public interface ValueEventListener {

    /** The value at the listened path. */
    void onDataChange(DataSnapshot snapshot);

    /** The value could not be read. */
    void onCancelled(DatabaseError error);
}
