/*
 * Immutable send acknowledgement that pairs the caller's own client id with the id and time the
 * server assigned.
 */
package com.wellevia.chat.bean;

/** The outcome of a sent message: its client id, the server id and the server time. */
public class ChatMessageCallbackResult {
    private final String clientMsgId;
    private final long msgId;
    private final long time;

    /**
     * clientMsgId is the same key ChatMessageResult holds, so a caller can match this later result
     * to the send it began.
     */
    public ChatMessageCallbackResult(String clientMsgId, long msgId, long time) {
        this.clientMsgId = clientMsgId;
        this.msgId = msgId;
        this.time = time;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
