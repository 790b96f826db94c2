/*
 * Same shape as MXSessionEvent but for notification sessions; parse content according to
 * eventType.
 */
package com.sdk.mxsdk.im.core;

/**
 * A notification session event (MXPlatform.NotificationSessionEventType) with its data as JSON.
 * Called by the core on its own thread.
 */
public interface MXNoticeSessionEvent {
    void onEvent(int instanceId, int eventType, String content, Object userData);
}
