/*
 * MXChannelImpl parses the JSON into an MXChannelMessage and delivers it on the main thread.
 */
package com.sdk.mxsdk.im.core;

/**
 * A new channel message (MXChannelMessage JSON).
 * Called by the core on its own thread.
 */
public interface MXChannelMessageEvent {
    void onRecvMessage(int instanceId, String messageJson, Object userData);
}
