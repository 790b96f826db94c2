/*
 * A native callback; instanceId identifies the client instance the announcement belongs to.
 */
package com.sdk.mxsdk.im.core;

/**
 * A group announcement (JSON).
 * Called by the core on its own thread.
 */
public interface MXGroupAnnouncementEvent {
    void onAnnouncement(int instanceId, String announcementJson, Object userData);
}
