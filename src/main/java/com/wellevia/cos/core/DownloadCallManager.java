/*
 * Maps task ids to cancel flags shared with running downloads: add creates the flag, cancel sets
 * it, and the download polls it between reads and removes its own entry when done.
 */
package com.wellevia.cos.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the running downloads by task id (the request's unique identifier) so they can be
 * cancelled. A download without a task id cannot be cancelled.
 */
public final class DownloadCallManager {
    private static final DownloadCallManager INSTANCE = new DownloadCallManager();
    private final Map<String, AtomicBoolean> calls = new ConcurrentHashMap<>();

    private DownloadCallManager() {
    }

    public static DownloadCallManager getInstance() {
        return INSTANCE;
    }

    /** Registers a download and returns its cancel flag. */
    public AtomicBoolean add(String taskId) {
        AtomicBoolean cancelled = new AtomicBoolean(false);
        if (taskId != null) {
            // A second add under the same id replaces the first flag, so cancel then reaches only
            // the newer download.
            calls.put(taskId, cancelled);
        }
        return cancelled;
    }

    public void remove(String taskId, AtomicBoolean cancelled) {
        if (taskId != null) {
            // Removes only while the entry is still this flag, so a finished older download cannot
            // drop a newer one's entry.
            calls.remove(taskId, cancelled);
        }
    }

    public void cancel(String taskId) {
        // The entry is removed before the flag is set, so cancelling an id that has finished or
        // was already cancelled does nothing.
        AtomicBoolean cancelled = taskId == null ? null : calls.remove(taskId);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }
}
