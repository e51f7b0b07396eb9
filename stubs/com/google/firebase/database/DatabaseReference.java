/*
 * Part of the Firebase Realtime Database stand-in in stubs/ (see FirebaseDatabase.java): a path in
 * the tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.Arrays;

/** A reference to one path of the database. */
public class DatabaseReference {

    final FirebaseDatabase database;
    final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** The child at the given key. */
    public DatabaseReference child(String child) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = child;
        return new DatabaseReference(database, childPath);
    }

    /**
     * Adds a value listener: it is called back on the main thread with the value at this path
     * (null where the path holds nothing), or with the error when the data file can't be read.
     * An offline database calls nobody back.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        if (!database.online) return listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (database.error != null) listener.onCancelled(new DatabaseError(database.error));
                else listener.onDataChange(new DataSnapshot(value()));
            }
        });
        return listener;
    }

    JsonElement value() {
        JsonElement node = database.root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }
}
