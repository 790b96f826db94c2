/*
 * Group counterpart of MXMessageEvent; instanceId tells which client instance received it.
 */
package com.sdk.mxsdk.im.core;

/**
 * A new group message (MXMessage JSON).
 * Called by the core on its own thread.
 */
public interface MXGroupMessageEvent {
    void onRecvMessage(int instanceId, String messageJson, Object userData);
}
