/*
 * Tells whether the caller runs on the main looper's thread.
 */
package com.sdk.mxsdk.im.core.util;

import android.os.Looper;

public class Utils {

    public static boolean isMainThread() {
        // A thread without a looper gets null here and so reads false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
