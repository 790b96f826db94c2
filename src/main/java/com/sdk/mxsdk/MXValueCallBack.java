/*
 * Reports a typed value on success, or an error code and description.
 */
package com.sdk.mxsdk;

/**
 * Completion of a request that carries a value. Called on the main thread.
 */
public interface MXValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String desc);
}
