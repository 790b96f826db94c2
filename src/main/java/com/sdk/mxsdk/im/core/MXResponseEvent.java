/*
 * MXChannelImpl creates one per call; it only logs code and reads success or failure from the JSON
 * in result.
 */
package com.sdk.mxsdk.im.core;

/**
 * The answer to one asynchronous request: result is the {"code","message","result"} JSON that
 * StandardBaseResult parses; userData is the object passed with the request.
 * Called by the core on its own thread.
 */
public interface MXResponseEvent {
    void onResponse(int instanceId, int request, int code, String result, Object userData);
}
