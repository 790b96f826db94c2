/*
 * Captures the recent log output of the app's own process by running the logcat tool and reading
 * its whole output as text.
 */
package com.wellevia.android.library.crashsdk.util;

import android.os.Process;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public final class LogcatUtils {
    private LogcatUtils() {
    }

    /** The last 200 logcat lines of this process; empty when logcat cannot be read. */
    public static String getLogcat() {
        try {
            // The -d flag makes logcat dump the log and exit, which lets readUtf8 reach the end of
            // the stream and return.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "-t", "200", "--pid=" + Process.myPid()});
            try (BufferedSource source = Okio.buffer(Okio.source(logcat.getInputStream()))) {
                return source.readUtf8();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
