/*
 * Process-wide crash SDK state, held in a singleton enum plus two static fields. start stores the
 * application context, the strategy and the start time, and it must run before anything reads
 * sContext. The volatile user, role, version and extra fields can be written from any thread, and
 * any later reader sees the write.
 */
package com.wellevia.android.library.crashsdk.sys;

import android.content.Context;
import android.os.SystemClock;

import com.wellevia.android.library.crashsdk.open.UserStrategy;

/**
 * The runtime state of the crash SDK. {@link #start} must run before the first
 * {@link AbstractCrashHandler} subclass is loaded, since that class takes its context from here.
 */
public enum CrashCore {
    INSTANCE;

    public static Context sContext;
    public static UserStrategy sUserStrategy;

    /** Process start, {@link SystemClock#elapsedRealtime()} base. */
    public long sProcessStartTime;
    /** Path of the user's extra file, attached to each crash; its state at the last crash. */
    public volatile String extraFilePath;
    public volatile String extraFileState;
    public volatile String sUserID;
    public volatile String sRoleID;
    public volatile String sTagVersion;
    public volatile String sHotfixVersion;
    private volatile String extraInfo;

    public static void start(Context context, UserStrategy userStrategy) {
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // for the life of the process.
        sContext = context.getApplicationContext();
        sUserStrategy = userStrategy;
        INSTANCE.sProcessStartTime = SystemClock.elapsedRealtime();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
