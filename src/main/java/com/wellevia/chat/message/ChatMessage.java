/*
 * Holds one chat message's fields behind getters only; the fields are protected and the class has
 * no setters, so values come from a subclass such as ChatNotificationMessage or from code in this
 * package.
 */
package com.wellevia.chat.message;

/**
 * A single or guild chat message, in the IM core's message shape. msgId is the server id, msgSeq the
 * message's order in its conversation; chatType 1 single, 2 guild, 3 channel; msgType a
 * MXPlatform.MessageType value; status 0 sending, 1 sent, 2 failed.
 */
public class ChatMessage {
    protected String clientMsgId;
    protected long msgId;
    protected long msgSeq;
    protected String from;
    protected String to;
    protected int chatType;
    protected int msgType;
    protected String content;
    protected String ext;
    protected long time;
    protected int status;
    protected String resourceUuid;

    /**
     * Every field stays null or zero, so status reads 0, which the class comment counts as
     * sending.
     */
    public ChatMessage() {
    }

    /** A message to send. */
    public ChatMessage(int msgType, String content, String resourceUuid) {
        this.msgType = msgType;
        this.content = content;
        this.resourceUuid = resourceUuid;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getChatType() {
        return chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }
}
