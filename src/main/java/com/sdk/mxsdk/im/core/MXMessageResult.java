/*
 * Only forwards its constructor, so an instance can be passed wherever the API MXMessageResult is
 * expected.
 */
package com.sdk.mxsdk.im.core;

/**
 * What the core returns from a send call; it is the API's MXMessageResult.
 */
public class MXMessageResult extends com.sdk.mxsdk.bean.MXMessageResult {
    public MXMessageResult(int code, String message, String clientMsgId) {
        super(code, message, clientMsgId);
    }
}
