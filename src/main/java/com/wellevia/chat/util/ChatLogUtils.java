/*
 * Sends debug and info lines to Android's Log under one fixed tag, so all chat SDK output can be
 * filtered together.
 */
package com.wellevia.chat.util;

import android.util.Log;

/**
 * The chat SDK's log.
 */
public class ChatLogUtils {
    private static final String TAG = "WMChat";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
