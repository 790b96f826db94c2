/*
 * One Gson instance shared by every request body; Gson instances can be shared across threads.
 */
package com.wellevia.dfga.sdk.net;

import com.google.gson.Gson;

public final class JsonConverter {
    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
