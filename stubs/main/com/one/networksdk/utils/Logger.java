/*
 * Stand-in for the network SDK's com.one.networksdk.utils.Logger (an outside library): tagged
 * logging through android.util.Log.
 */
package com.one.networksdk.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
