package com.wellevia.android.library.crashsdk.log;

import android.util.Log;

/**
 * A tagged logger over {@link Log}.
 */
public class Logger2 {
    private final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(String tag) {
        return new Logger2(tag);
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
