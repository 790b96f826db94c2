/*
 * Process-wide flag that DfgaPlatform.uploadEvent reads on each call. Being volatile, a change
 * from any thread is seen by the next call, and each new process starts with it on.
 */
package com.wellevia.dfga.sdk.core;

/**
 * The app's enableDataCollect switch, on by default. While off, events are neither stored nor sent.
 */
public final class CollectSwitch {
    private static final CollectSwitch INSTANCE = new CollectSwitch();
    private volatile boolean enabled = true;

    public static CollectSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isDataCollectEnabled() {
        return enabled;
    }

    public void setDataCollectEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
