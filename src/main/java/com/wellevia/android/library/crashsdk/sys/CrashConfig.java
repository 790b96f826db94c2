/*
 * Immutable per-handler settings: the directory name, the file suffix and the numeric crash type,
 * each set once in the constructor.
 */
package com.wellevia.android.library.crashsdk.sys;

/**
 * Configuration of one crash handler: the directory (under the SDK base directory) its crash
 * files are kept in, the suffix of those files and the crash type reported with them.
 */
public class CrashConfig {
    private final String crashDirName;
    private final String crashSuffix;
    private final int crashType;

    /**
     * None of the values are checked; a null or empty directory name or suffix is kept as given.
     */
    public CrashConfig(String crashDirName, String crashSuffix, int crashType) {
        this.crashDirName = crashDirName;
        this.crashSuffix = crashSuffix;
        this.crashType = crashType;
    }

    public String getCrashDirName() {
        return crashDirName;
    }

    public String getCrashSuffix() {
        return crashSuffix;
    }

    public int getCrashType() {
        return crashType;
    }
}
