/*
 * Static wrapper over one shared Gson instance; MXChannelImpl uses it for every request and every
 * event.
 */
package com.sdk.mxsdk.im.core.helpler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson in and out. A null, empty or unparseable string gives null, never an exception.
 */
public class JsonHelper {
    /**
     * A single instance is reused by every caller; Gson instances are thread-safe, which matters
     * because core callbacks arrive on the core's thread.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return json == null || json.isEmpty() ? null : GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The TypeToken form keeps generic arguments that a Class cannot express, such as
     * StandardBaseResult<List<MXChannelInfo>>.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            return json == null || json.isEmpty() ? null : GSON.<T>fromJson(json, token.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Unlike the readers, this catches nothing; a null argument gives the text null.
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
