/*
 * Set once through the constructor and exposed only through getters; there are no setters.
 */
package com.sdk.mxsdk.bean;

/**
 * What a send returns at once: whether the core accepted the message (code 0) and its client id.
 * The delivery outcome comes later through the send callback.
 */
public class MXMessageResult {
    private int code;
    /**
     * Describes the code; sendChannelMessage reports it as the error text when the core refuses a
     * send.
     */
    private String message;
    private String clientMsgId;

    public MXMessageResult(int code, String message, String clientMsgId) {
        this.code = code;
        this.message = message;
        this.clientMsgId = clientMsgId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }
}
