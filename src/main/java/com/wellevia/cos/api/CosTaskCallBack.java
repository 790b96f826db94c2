/*
 * The negative codes come from the client itself, so they never collide with the statuses of 400
 * and up that server failures carry.
 */
package com.wellevia.cos.api;

/**
 * Result of a storage task, delivered on the main thread. Failure codes are the server's HTTP
 * status or one of the negative codes below.
 */
public interface CosTaskCallBack<T> {
    int ERROR_PARAM = -1;
    int ERROR_CANCELLED = -2;
    int ERROR_TOO_LARGE = -3;
    int ERROR_IO = -4;

    void onSuccess(T result);

    void onFailure(int code, String message);
}
