/*
 * Static pass-throughs to the UploadScheduler singleton, giving the event store one place to read
 * batch limits and stop flags per list. Nothing is cached here, so the scheduler is asked anew for
 * each batch.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.collect.UploadScheduler;

/**
 * What the uploaders read from the upload configs: client logs (list "1") follow the client
 * config, net-correct logs (list "2") the monitor config.
 */
public final class UploadControl {
    private UploadControl() {
    }

    public static int getClientLogBatchCount(Context context) {
        return UploadScheduler.getInstance().getClientBatchLimit(context);
    }

    public static boolean isClientLogUploadStopped(Context context) {
        return UploadScheduler.getInstance().isClientLogUploadStopped(context);
    }

    public static int getNetCorrectBatchCount(Context context) {
        return UploadScheduler.getInstance().getMonitorBatchLimit(context);
    }

    public static boolean isNetCorrectUploadStopped(Context context) {
        return UploadScheduler.getInstance().isMonitorLogUploadStopped(context);
    }
}
