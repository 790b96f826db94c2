/*
 * Static state guarded by the class lock. elapsedRealtime keeps counting in deep sleep and ignores
 * wall-clock changes.
 */
package com.wellevia.dfga.sdk.core.tracker;

import android.os.SystemClock;

/**
 * Counts failed client-log uploads in a row. At the limit uploads pause; the limit lifts by
 * itself once the cool-down has passed since the last failure.
 */
public final class FailureCounter {
    private static final int LIMIT = 3;
    private static final long COOL_DOWN_MS = 10 * 60 * 1000L;
    private static int failures;
    private static long lastFailure;

    private FailureCounter() {
    }

    public static synchronized boolean isLimitReached() {
        // The reset happens lazily on this check. Example: with 3 failures, the last at time t, a
        // check at t + 10 min clears the count and returns false.
        if (failures >= LIMIT && SystemClock.elapsedRealtime() - lastFailure >= COOL_DOWN_MS) {
            failures = 0;
        }
        return failures >= LIMIT;
    }

    public static synchronized void reset() {
        failures = 0;
    }

    public static synchronized void increment() {
        failures++;
        lastFailure = SystemClock.elapsedRealtime();
    }
}
