/*
 * Fixes the type to "monitor", naming its config query and the monitor.interval and
 * monitor.batchCount preference keys.
 */
package com.wellevia.dfga.sdk.collect;

import android.content.Context;

/**
 * The monitor log config (interval, batch count, stop values).
 */
public class MonitorConfigUpdater extends ConfigUpdater {
    public MonitorConfigUpdater(Context context) {
        super(context, "monitor");
    }
}
