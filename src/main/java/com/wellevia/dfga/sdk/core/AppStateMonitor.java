/*
 * Counts the started activities of one Application. onActivityStarted increments the count and
 * clears the background flag. onActivityStopped decrements it without going below zero and sets
 * the flag when it reaches zero. register moves the callbacks to a new Application and resets the
 * count, so activities started before registration are not counted.
 */
package com.wellevia.dfga.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the app's activities: the app is in the background once no activity is started. Until
 * an activity stops, the app counts as in the foreground (the SDK is started from a running app).
 */
public final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private Application application;
    private int started;
    /**
     * Volatile, so isInBackground can be read from any thread without the lock.
     */
    private volatile boolean background;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isInBackground() {
        return background;
    }

    public synchronized void register(Context context) {
        // A non-Application context is ignored, and registering the same Application again does
        // nothing, so callbacks are never added twice.
        if (!(context instanceof Application) || context == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = (Application) context;
        application.registerActivityLifecycleCallbacks(this);
        started = 0;
        background = false;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
        background = false;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Covers an activity that started before registration and stops after it. Example: count
        // 0, a stop keeps it at 0 and sets background true, instead of dropping to -1 and never
        // reaching 0 again.
        if (started > 0) {
            started--;
        }
        background = started == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
