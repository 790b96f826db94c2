/*
 * Serialises the extra file's path and state into a small JSON string; create is createWithMessage
 * with no message.
 */
package com.wellevia.android.library.crashsdk.util;

import com.wellevia.android.library.crashsdk.sys.Constant;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of the user's extra file, kept as JSON: {"path":..,"state":..[,"message":..]}.
 */
public final class ExtraFileState {
    private ExtraFileState() {
    }

    public static String create(String path, Constant.ExtraFileErrorState state) {
        return createWithMessage(path, state, null);
    }

    public static String createWithMessage(String path, Constant.ExtraFileErrorState state, String message) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("path", path);
        json.put("state", state.name());
        // The key is put even when message is null, so the map always holds all three keys.
        json.put("message", message);
        return JsonUtils.toJson(json);
    }

    /** The per-install tag that keeps remote keys of different installs apart. */
    public static String getUniqueTag() {
        // Needs CrashCore.start to have run first, because it reads CrashCore.sContext.
        return NetworkUtils.getDetectiveDeviceId(CrashCore.sContext);
    }
}
