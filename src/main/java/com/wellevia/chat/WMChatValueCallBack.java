/*
 * Generic two-way result callback: onSuccess carries the typed value, onFail an error code with
 * its message text.
 */
package com.wellevia.chat;

/** Completion of a chat SDK call with a value; called on the main thread. */
public interface WMChatValueCallBack<T> {
    void onSuccess(T value);

    void onFail(int code, String msg);
}
