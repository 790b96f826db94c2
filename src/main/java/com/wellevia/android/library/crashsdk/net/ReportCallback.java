package com.wellevia.android.library.crashsdk.net;

import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;

/**
 * Result of one crash upload, delivered on the main thread.
 */
public interface ReportCallback {
    /** The server answered; code 0 means it accepted the crash. */
    void onSuccess(ResponseJSON result);

    /** The crash did not reach the server. */
    void onFailure(String errorMsg);
}
