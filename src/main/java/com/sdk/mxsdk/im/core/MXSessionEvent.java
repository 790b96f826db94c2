/*
 * MXChannelImpl uses it for channel events and passes eventType and content, unparsed, to the
 * listener on the main thread.
 */
package com.sdk.mxsdk.im.core;

/**
 * A session, group or channel event (MXPlatform.SessionEventType, GroupEventType or
 * ChannelEventType) with its data as JSON.
 * Called by the core on its own thread.
 */
public interface MXSessionEvent {
    void onEvent(int instanceId, int eventType, String content, Object userData);
}
