/*
 * Thin wrapper over android.util.Log that sends every message under one tag, DfgaSdk, at debug or
 * error level.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

/**
 * The analytics SDK's log.
 */
public final class Logger {
    private static final String TAG = "DfgaSdk";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
