/*
 * Fixes the type to "client", which names the config query and the preference keys client.interval
 * and client.batchCount.
 */
package com.wellevia.dfga.sdk.collect;

import android.content.Context;

/**
 * The client log config (interval, batch count, stop and disable values).
 */
public class ClientConfigUpdater extends ConfigUpdater {
    public ClientConfigUpdater(Context context) {
        super(context, "client");
    }
}
