/*
 * onFail carries the IM core's or the chat server's status code and message.
 */
package com.wellevia.chat;

/** Completion of a chat SDK call with no value; called on the main thread. */
public interface WMChatCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
