/*
 * Three hooks for one download: progress as MXProgressInfo, the local path on success, a code and
 * description on error.
 */
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

/**
 * Progress and outcome of a file download. Called on the main thread; onSuccess gets the local path.
 */
public interface MXDownloadCallback {
    void onProgress(MXProgressInfo progressInfo);

    void onSuccess(String path);

    void onError(int code, String desc);
}
