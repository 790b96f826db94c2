/*
 * Read-only outcome of a completed send, pairing the client id with the values the server
 * assigned. It has getters only, so its fields are set by reflection, such as Gson parsing.
 */
package com.sdk.mxsdk.bean;

/**
 * The outcome of a sent message: its client id, the server id (serial) and the server time.
 */
public class MXMessageCallbackResult {
    private String clientMsgId;
    private long messageId;
    private long time;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Lists all three fields on one line, for logging.
        return "MXMessageCallbackResult{clientMsgId=" + clientMsgId + ", messageId=" + messageId + ", time=" + time + "}";
    }
}
