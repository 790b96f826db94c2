/*
 * Serializes objects to JSON for Unity and parses Unity's JSON back, using one Gson instance
 * shared by every bean.
 */
package com.wellevia.unity.chat.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from Unity.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String getJsonString(Object obj) {
        // Null gives an empty string, not "null".
        return obj == null ? "" : GSON.toJson(obj);
    }

    /** The parsed value, or null when json is empty or malformed. */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
