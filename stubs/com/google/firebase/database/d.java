/* Part of the Firebase Realtime Database stand-in in stubs/ (see f.java): a path in the tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.Arrays;

/** A reference to one path of the database. */
public class d {

    final f database;
    final String[] path;

    d(f database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** The child at the given key. */
    public d a(String child) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = child;
        return new d(database, childPath);
    }

    /**
     * Adds a value listener: it is called back on the main thread with the value at this path
     * (null where the path holds nothing), or with the error when the data file can't be read.
     * An offline database calls nobody back.
     */
    public r a(final r listener) {
        if (!database.online) return listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (database.error != null) listener.a(new b(database.error));
                else listener.a(new a(value()));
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
