/*
 * Formats dates as local wall-clock text for reports.
 */
package com.wellevia.android.library.crashsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String formatDate(Date date) {
        // A new formatter is made on each call so that no SimpleDateFormat is shared across
        // threads; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getCurrentTime() {
        return formatDate(new Date());
    }
}
