/*
 * Adds count to a long in the dfga_stats file; apply writes to disk asynchronously, and the class
 * lock keeps two records in this process from losing an increment.
 */
package com.wellevia.dfga.sdk.core.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the running total of events uploaded for the first time in the app's preferences.
 */
public final class UploadStats {
    private UploadStats() {
    }

    public static synchronized void record(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("dfga_stats", Context.MODE_PRIVATE);
        prefs.edit().putLong("uploaded", prefs.getLong("uploaded", 0) + count).apply();
    }
}
