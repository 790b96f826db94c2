/*
 * Makes sure the SDK's base directory exists, creating any missing parents.
 */
package com.wellevia.android.library.crashsdk.storage;

import android.content.Context;

import java.io.File;

/**
 * Prepares the storage root the SDK keeps its files under.
 */
public final class StorageSetup {
    private StorageSetup() {
    }

    /** Creates the root directory if needed; true when it exists afterwards. */
    public static boolean init(Context context, String baseDir) {
        File dir = new File(baseDir);
        // An existing directory skips mkdirs. If a plain file already holds the path, mkdirs fails
        // and false is returned.
        return dir.isDirectory() || dir.mkdirs();
    }
}
