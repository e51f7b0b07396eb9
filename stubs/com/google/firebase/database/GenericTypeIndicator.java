/* Part of the Firebase Realtime Database stand-in in stubs/ (see FirebaseDatabase.java). */
package com.google.firebase.database;

/** Names the type a value is read as: subclass it with the type argument. */
public abstract class GenericTypeIndicator<T> {
}
