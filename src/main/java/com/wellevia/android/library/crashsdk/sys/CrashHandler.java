/*
 * Contract for one crash-capture mechanism: its config and directory path, setup through init, and
 * stop.
 */
package com.wellevia.android.library.crashsdk.sys;

/**
 * One crash-capture mechanism: its own directory, file suffix and crash type.
 */
public interface CrashHandler {
    CrashConfig getCrashConfig();

    String getCrashDirPath();

    /** Creates the working directories and reports the pending crashes. */
    boolean init();

    void stop();
}
