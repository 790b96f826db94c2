/*
 * Immutable holder of the app id, which CosCosImp.initAppConfig checks is non-empty but does not
 * store.
 */
package com.wellevia.cos.config;

/**
 * The app's settings for the storage SDK; init needs an app id.
 */
public class AppConfig {
    private final String appId;

    public AppConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
