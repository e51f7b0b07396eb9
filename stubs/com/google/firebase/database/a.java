/* Part of the Firebase Realtime Database stand-in in stubs/ (see f.java). */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.ParameterizedType;

/** The value at a path, as the listener receives it. */
public class a {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final JsonElement value;

    a(JsonElement value) {
        this.value = value;
    }

    /** The value converted to the type that the indicator's subclass names; null where none. */
    public <T> T a(g<T> type) {
        if (value == null || value.isJsonNull()) return null;
        ParameterizedType indicator = (ParameterizedType) type.getClass().getGenericSuperclass();
        return GSON.fromJson(value, indicator.getActualTypeArguments()[0]);
    }
}
