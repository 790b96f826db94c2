/*
 * A process-wide volatile flag; CosCosImp.http reads it on every request to decide whether to log
 * the method and URL at debug level.
 */
package com.wellevia.cos.core;

/**
 * Shared log switch: when on, the storage client logs each request it makes.
 */
public final class LogSwitch {
    private static volatile boolean debug;

    private LogSwitch() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
