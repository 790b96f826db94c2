/*
 * Mutable value object for one single or group chat message. Every field has a public getter and
 * setter, so a caller can fill one in before sending, and code that parses the core's message JSON
 * can fill it too. Numeric fields are primitives, so any left unset read as 0 rather than null;
 * String fields stay null until set.
 */
package com.sdk.mxsdk.bean;

/**
 * A single or group chat message. msgId is the server id, msgSeq its order in the session; status is 0 sending, 1 sent, 2 failed.
 */
public class MXMessage {
    /**
     * Set on the client and present before any server id exists, so it is the key that ties a
     * message to its later send outcome. MXMessageCallbackResult pairs this clientMsgId with the
     * server's messageId.
     */
    private String clientMsgId;
    /**
     * Stays at its default of 0 until the server id is set.
     */
    private long msgId;
    private long msgSeq;
    private String from;
    private String to;
    private int chatType;
    private int msgType;
    private String content;
    private String ext;
    private String localExt;
    private long time;
    private int status;
    private String resourceUuid;
    private String resourceUrl;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getLocalExt() {
        return localExt;
    }

    public void setLocalExt(String localExt) {
        this.localExt = localExt;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
