/*
 * Single chat counterpart of MXGroupMessageEvent; instanceId tells which client received it.
 */
package com.sdk.mxsdk.im.core;

/**
 * A new single chat message (MXMessage JSON).
 * Called by the core on its own thread.
 */
public interface MXMessageEvent {
    void onRecvMessage(int instanceId, String messageJson, Object userData);
}
