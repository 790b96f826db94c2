/*
 * Delivers one typed result, or on failure an error code and message.
 */
package com.tortatix.vipimsdk;

public interface WMKefuValueCallback<T> {
    void onSuccess(T value);

    void onFail(int code, String msg);
}
