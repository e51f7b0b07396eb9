/*
 * Stand-in for the Firebase Realtime Database client (a server that can't be had here): a small
 * working replacement that keeps a JSON tree read from the file that the system property
 * "firebase.database.file" names. Without that file the database is offline and calls nobody back.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;

/** The database instance. */
public class FirebaseDatabase {

    final boolean online;
    final JsonElement root;
    final String error;

    private FirebaseDatabase(boolean online, JsonElement root, String error) {
        this.online = online;
        this.root = root;
        this.error = error;
    }

    /** An instance holding the data file that the setting names now. */
    public static FirebaseDatabase getInstance() {
        String path = System.getProperty("firebase.database.file");
        if (path == null || !new java.io.File(path).isFile()) return new FirebaseDatabase(false, null, null);
        try (Reader reader = new FileReader(path)) {
            return new FirebaseDatabase(true, JsonParser.parseReader(reader), null);
        } catch (Exception e) {
            return new FirebaseDatabase(true, null, "Can't read " + path + ": " + e.getMessage());
        }
    }

    /** The root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
