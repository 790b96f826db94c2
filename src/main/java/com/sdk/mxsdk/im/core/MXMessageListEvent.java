/*
 * Delivers many messages in one call instead of one onRecvMessage call per message.
 */
package com.sdk.mxsdk.im.core;

/**
 * A batch of messages (JSON array).
 * Called by the core on its own thread.
 */
public interface MXMessageListEvent {
    void onRecvMessageList(int instanceId, String messageListJson, Object userData);
}
