/*
 * Blocks the calling thread for 500 ms. On interrupt it logs, restores the interrupt flag so the
 * caller still sees it, and returns early.
 */
package com.wellevia.dfga.sdk.core;

import com.wellevia.dfga.sdk.utils.Logger;

/**
 * Runs between a failed realtime upload and its single retry: a short back-off.
 */
public final class RetryHandler {
    private static final long BACK_OFF_MS = 500;

    private RetryHandler() {
    }

    public static void prepareRetry() {
        try {
            Thread.sleep(BACK_OFF_MS);
        } catch (InterruptedException e) {
            Logger.d(e.getMessage());
            Thread.currentThread().interrupt();
        }
    }
}
