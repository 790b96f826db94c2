/*
 * Implemented in MXChannelImpl, which parses the JSON and moves delivery to the main thread.
 */
package com.sdk.mxsdk.im.core;

/**
 * The review result of a sent message: JSON {clientMsgId, serial, pass, reason}.
 * Called by the core on its own thread.
 */
public interface MXAuditEvent {
    void onAuditResult(int instanceId, String resultJson, Object userData);
}
