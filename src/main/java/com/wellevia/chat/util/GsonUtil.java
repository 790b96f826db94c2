/*
 * Serializes objects to JSON through one shared Gson instance, which Gson allows to be used from
 * several threads.
 */
package com.wellevia.chat.util;

import com.google.gson.Gson;

/**
 * JSON helper of the chat SDK.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
