/*
 * One thread runs every task queued through execute and every periodic task from schedule. A long
 * upload therefore delays queued inserts and the other timer.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread for the SDK's disk and network work, so stores and uploads run in order.
 */
public final class ThreadUtils {
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "dfga-worker");
                    // A daemon thread, so pending SDK work never keeps the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /** Runs the task every given number of seconds, the first time after one period. */
    public static ScheduledFuture<?> schedule(Runnable runnable, long seconds) {
        // Fixed delay counts from the end of one run to the start of the next, so runs never
        // overlap. Example with 60: the first run is at 60 s, and each next run starts 60 s after
        // the last one finishes.
        return WORKER.scheduleWithFixedDelay(runnable, seconds, seconds, TimeUnit.SECONDS);
    }
}
