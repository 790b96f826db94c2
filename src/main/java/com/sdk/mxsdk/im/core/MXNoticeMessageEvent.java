/*
 * Notification counterpart of MXMessageEvent; instanceId tells which client received it.
 */
package com.sdk.mxsdk.im.core;

/**
 * A new notification message (JSON).
 * Called by the core on its own thread.
 */
public interface MXNoticeMessageEvent {
    void onRecvMessage(int instanceId, String messageJson, Object userData);
}
