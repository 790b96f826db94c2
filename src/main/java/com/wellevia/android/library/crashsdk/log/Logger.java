/*
 * Thin wrapper over android.util.Log that fixes one tag per logger. getLogger builds a new object
 * on every call, and each level method forwards straight to Log.
 */
package com.wellevia.android.library.crashsdk.log;

import android.util.Log;

/**
 * A tagged logger over {@link Log}.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void errorWithCause(String msg, Throwable cause) {
        Log.e(tag, msg, cause);
    }
}
