/*
 * Process-wide singleton with one volatile reference, so a config set on one thread is seen by
 * others. Each request reads it once when called, so a later setConfig does not change tasks
 * already queued.
 */
package com.wellevia.cos.core;

import com.wellevia.cos.config.CosConfig;

/**
 * Holds the SDK's storage config; null until the first successful init.
 */
public final class CosConfigManager {
    private static final CosConfigManager INSTANCE = new CosConfigManager();
    private volatile CosConfig config;

    private CosConfigManager() {
    }

    public static CosConfigManager getInstance() {
        return INSTANCE;
    }

    public CosConfig getConfig() {
        return config;
    }

    public void setConfig(CosConfig config) {
        this.config = config;
    }
}
