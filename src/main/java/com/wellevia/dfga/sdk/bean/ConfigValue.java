/*
 * Immutable pair of interval and batch count, built by ConfigUpdater.getConfig from the values
 * kept in preferences.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * One upload config from the server: the interval in seconds (-1 and -2 stop the side, -3
 * disables client upload) and the batch count in units of 5 events.
 */
public class ConfigValue {
    private final int interval;
    /**
     * Boxed, so getBatchCount returns an Integer; it is never null here because the constructor
     * takes an int.
     */
    private final Integer batchCount;

    public ConfigValue(int interval, int batchCount) {
        this.interval = interval;
        this.batchCount = batchCount;
    }

    public int getInterval() {
        return interval;
    }

    public Integer getBatchCount() {
        return batchCount;
    }
}
