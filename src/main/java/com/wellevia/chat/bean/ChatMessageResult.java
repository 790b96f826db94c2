/*
 * Immutable record whose three values are set once by the constructor; clientMsgId is the key that
 * ChatMessageCallbackResult later carries along with the server id.
 */
package com.wellevia.chat.bean;

/** What a send returns at once: code 0 when the message was accepted, and its client id. */
public class ChatMessageResult {
    private final int code;
    private final String message;
    private final String clientMsgId;

    public ChatMessageResult(int code, String message, String clientMsgId) {
        this.code = code;
        this.message = message;
        this.clientMsgId = clientMsgId;
    }
}
