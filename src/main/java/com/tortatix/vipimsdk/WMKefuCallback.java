/*
 * Outcome of an action without a value, such as opening the chat.
 */
package com.tortatix.vipimsdk;

public interface WMKefuCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
