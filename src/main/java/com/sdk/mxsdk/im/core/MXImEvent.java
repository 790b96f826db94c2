/*
 * Two callbacks share one listener per client instance. onSendResult is how the callback that
 * sendChannelMessage stores under a clientMsgId finally receives its outcome.
 */
package com.sdk.mxsdk.im.core;

/**
 * Per-client events of the core that have no CorePlatform entry: an account signal
 * (IMSignalingResult JSON) and the outcome of a sent message (StandardBaseResult of a
 * MXMessageCallbackResult, for the callback kept under its client id).
 * Called by the core on its own thread.
 */
public interface MXImEvent {
    void onSignaling(int instanceId, String signalJson, Object userData);

    void onSendResult(int instanceId, String clientMsgId, String resultJson, Object userData);
}
