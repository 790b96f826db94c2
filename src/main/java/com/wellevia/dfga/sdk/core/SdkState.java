/*
 * Static volatile flag that every initAppInfo sets true and nothing here clears; it resets only
 * with the process.
 */
package com.wellevia.dfga.sdk.core;

/**
 * Whether DfgaPlatform.initAppInfo has run; nothing is uploaded before.
 */
public final class SdkState {
    private static volatile boolean initialized;

    private SdkState() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
