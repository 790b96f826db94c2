/*
 * Mutable channel message used both for sending and for receiving. Before serializing the whole
 * object as the message content, sendChannelMessage fills in clientMsgId, fromUid, atAll,
 * atMemberList and ext. Incoming channel messages are parsed into this same type. serial, localExt
 * and time have getters but no setters, so from outside this class only reflection, such as Gson
 * parsing, sets them.
 */
package com.sdk.mxsdk.bean.channel;

import java.util.List;

/**
 * A channel message. serial is the server id given when the message is stored; msgType is a MXPlatform.MessageType value.
 */
public class MXChannelMessage {
    /**
     * When this is null or empty, sendChannelMessage generates a random UUID before sending and
     * writes it back here.
     */
    private String clientMsgId;
    private long serial;
    private String channelId;
    private String fromUid;
    private int msgType;
    private String content;
    private String ext;
    private String localExt;
    private long time;
    /**
     * Goes to the core as its own send argument as well as inside the message JSON.
     */
    private boolean needReadReceipt;
    private boolean atAll;
    /**
     * Together with atAll, this forms the at-list; sendChannelMessage overwrites both from its
     * arguments.
     */
    private List<String> atMemberList;
    private String resourceUuid;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getSerial() {
        return serial;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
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

    public long getTime() {
        return time;
    }

    public boolean isNeedReadReceipt() {
        return needReadReceipt;
    }

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public List<String> getAtMemberList() {
        return atMemberList;
    }

    public void setAtMemberList(List<String> atMemberList) {
        this.atMemberList = atMemberList;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }
}
