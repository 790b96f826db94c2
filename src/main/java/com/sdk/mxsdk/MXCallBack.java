/*
 * A caller's hook where success carries no value and failure carries a code and text.
 */
package com.sdk.mxsdk;

/**
 * Completion of a request without a value. Called on the main thread.
 */
public interface MXCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
