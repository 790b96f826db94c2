/*
 * Unlike the other event interfaces, it has no instanceId, so its events are not tied to one
 * client.
 */
package com.sdk.mxsdk.im.core;

/**
 * SDK-level events of the core (MXPlatform.PWIMEVENT_* codes).
 * Called by the core on its own thread.
 */
public interface MXImSDKEvent {
    void onEvent(int event, String desc, Object userData);
}
