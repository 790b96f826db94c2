/*
 * Writes the bridge's log lines under one tag: errors are always written, debug lines only after
 * setDebug, and nothing switches debug back off.
 */
package com.wellevia.unity.chat.util;

import android.util.Log;

/**
 * Log of the Unity bridge; debug lines are written once setDebug() has switched local logging on.
 */
public class LogUtil {
    private static final String TAG = "UnityChat";
    private static boolean debug;

    public static void setDebug() {
        debug = true;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
