/*
 * Progress and the not-logged-in error are posted through runOnMainThread.
 */
package com.tortatix.vipimsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

public interface WMKefuDownloadCallback {
    void onProgress(MXProgressInfo info);

    void onSuccess(String path);

    void onError(int code, String msg);
}
