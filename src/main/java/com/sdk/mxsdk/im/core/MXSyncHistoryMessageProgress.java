/*
 * Carries only the event type, with no JSON payload, unlike the other event interfaces.
 */
package com.sdk.mxsdk.im.core;

/**
 * Progress of a full message sync (MXPlatform.SynchronizedMessageEventType).
 * Called by the core on its own thread.
 */
public interface MXSyncHistoryMessageProgress {
    void onSyncEvent(int instanceId, int eventType, Object userData);
}
