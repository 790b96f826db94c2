/*
 * Converts objects to and from JSON through one shared Gson instance; fromJson gives null instead
 * of throwing when Gson rejects the text.
 */
package com.wellevia.android.library.crashsdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** @return the parsed object, or null when the text is not valid JSON for it. */
    public static <T> T fromJson(Class<T> cls, String json) {
        try {
            // Gson also returns null for null or empty text, so callers get null in those cases
            // too.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
