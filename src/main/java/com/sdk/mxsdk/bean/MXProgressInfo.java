/*
 * Immutable progress snapshot of current and total size. The channel download path builds one for
 * each core progress report and hands it to the download callback.
 */
package com.sdk.mxsdk.bean;

public class MXProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public MXProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
