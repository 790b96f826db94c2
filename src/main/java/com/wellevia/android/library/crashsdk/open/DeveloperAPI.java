/*
 * Singleton holder of developer switches. The volatile flag makes a write visible to any thread
 * that reads it afterwards.
 */
package com.wellevia.android.library.crashsdk.open;

/**
 * Developer settings; set them before the first crash handler class is loaded.
 */
public enum DeveloperAPI {
    INSTANCE;

    /** Keep the crash files under the app's external files directory when it is available. */
    public volatile boolean sExternalPath;
}
