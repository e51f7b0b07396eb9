/* Part of the Firebase Realtime Database stand-in in stubs/ (see FirebaseDatabase.java). */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.ParameterizedType;

/** The value at a path, as the listener receives it. */
public class DataSnapshot {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The value converted to the type that the indicator's subclass names; null where none. */
    public <T> T getValue(GenericTypeIndicator<T> type) {
        if (value == null || value.isJsonNull()) return null;
        ParameterizedType indicator = (ParameterizedType) type.getClass().getGenericSuperclass();
        return GSON.fromJson(value, indicator.getActualTypeArguments()[0]);
    }
}
