/*
 * Thin wrappers over android.util.Log, all at debug or error level. printMethodInfo writes phase,
 * method name and bracketed arguments, e.g. "in send[a, 1]".
 */
package com.sdk.mxsdk.im.core.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs a proxied call: the method, its arguments and the phase ("in" or "out"). */
    public static void printMethodInfo(String tag, Method method, Object[] args, String phase) {
        Log.d(tag, phase + " " + method.getName() + Arrays.toString(args));
    }
}
