/*
 * Same shape as MXSessionEvent; the layout of the content JSON depends on eventType.
 */
package com.sdk.mxsdk.im.core;

/**
 * An unread or history sync event with its data as JSON.
 * Called by the core on its own thread.
 */
public interface MXSyncUnreadAndHistoryMessageEvent {
    void onEvent(int instanceId, int eventType, String content, Object userData);
}
