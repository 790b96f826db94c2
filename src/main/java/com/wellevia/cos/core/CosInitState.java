/*
 * A static volatile flag, so a write on one thread is seen by others; CosCosImp only ever sets it
 * to true.
 */
package com.wellevia.cos.core;

/**
 * SDK-wide init state, set by a successful CosCosImp.initAppConfig. The config setters of
 * CosManager take effect only once it is set.
 */
public final class CosInitState {
    private static volatile boolean initialized;

    private CosInitState() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
