/*
 * Same shape as MXChannelDownloadProgress, with current and total size in each call.
 */
package com.sdk.mxsdk.im.core;

/**
 * Progress of a file download.
 * Called by the core on its own thread.
 */
public interface MXHttpProgress {
    void onProgress(int instanceId, long currentSize, long totalSize, Object userData);
}
