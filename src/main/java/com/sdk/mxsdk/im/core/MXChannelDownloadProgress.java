/*
 * MXChannelImpl wraps each report in an MXProgressInfo and posts it to the main thread.
 */
package com.sdk.mxsdk.im.core;

/**
 * Progress of a channel file download.
 * Called by the core on its own thread.
 */
public interface MXChannelDownloadProgress {
    void onProgress(int instanceId, long currentSize, long totalSize, Object userData);
}
