/*
 * Writes VIP SDK log lines under one tag. info always logs, while debug checks VipSdkManager's
 * mode on every call, so VipSdkManager.instance must exist first.
 */
package com.tortatix.vipimsdk.core.util;

import android.util.Log;

import com.tortatix.vipimsdk.core.VipSdkManager;

/**
 * The VIP SDK's log; debug lines are written while the SDK is in debug mode (mode 1).
 */
public class Logger {
    private static final String TAG = "VipImSdk";

    public static void info(String format, Object... args) {
        // With no args the format is logged raw, so a '%' in plain text cannot make String.format
        // throw.
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void debug(String msg) {
        if (VipSdkManager.instance.getMode() == 1) {
            Log.d(TAG, msg);
        }
    }
}
