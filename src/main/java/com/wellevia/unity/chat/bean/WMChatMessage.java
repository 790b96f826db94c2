/*
 * Defines the message shape shared with Unity and converts it both ways. Native chat messages and
 * MX messages become this flat object and then JSON through Gson, whose field names are the keys.
 * Unity's JSON comes back through GsonUtil.fromJson and becomes either a ChatMessage to send or a
 * full MXMessage. WMChatChannelMessage extends this shape for channel messages.
 */
package com.wellevia.unity.chat.bean;

import com.sdk.mxsdk.bean.MXMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or guild chat message as Unity reads and writes it (JSON of these fields). The same shape
 * carries the VIP chat's messages, so JSON made from an MXMessage turns back into an equal MXMessage.
 */
public class WMChatMessage {
    /**
     * A key missing from Unity's JSON leaves its field at null or zero, and toMXMessage passes
     * those defaults on unchanged.
     */
    private String clientMsgId;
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

    /**
     * localExt and resourceUrl are not copied from a ChatMessage, so they stay null and Gson
     * leaves them out of the JSON.
     */
    public WMChatMessage(ChatMessage m) {
        clientMsgId = m.getClientMsgId();
        msgId = m.getMsgId();
        msgSeq = m.getMsgSeq();
        from = m.getFrom();
        to = m.getTo();
        chatType = m.getChatType();
        msgType = m.getMsgType();
        content = m.getContent();
        ext = m.getExt();
        time = m.getTime();
        status = m.getStatus();
        resourceUuid = m.getResourceUuid();
    }

    /**
     * Copies all fourteen fields, so toMXMessage on this object's JSON rebuilds the same values.
     */
    public WMChatMessage(MXMessage m) {
        clientMsgId = m.getClientMsgId();
        msgId = m.getMsgId();
        msgSeq = m.getMsgSeq();
        from = m.getFrom();
        to = m.getTo();
        chatType = m.getChatType();
        msgType = m.getMsgType();
        content = m.getContent();
        ext = m.getExt();
        localExt = m.getLocalExt();
        time = m.getTime();
        status = m.getStatus();
        resourceUuid = m.getResourceUuid();
        resourceUrl = m.getResourceUrl();
    }

    /** The message Unity wants to send (its type, content and resource); null when the JSON is not one. */
    public static ChatMessage toChatMessage(String json) {
        // Null or malformed JSON makes fromJson return null, which becomes a null result instead
        // of an exception.
        WMChatMessage wm = GsonUtil.fromJson(json, WMChatMessage.class);
        // Only msgType, content and resourceUuid are used; ids, sender, time and status in the
        // JSON are ignored.
        return wm == null ? null : new ChatMessage(wm.msgType, wm.content, wm.resourceUuid);
    }

    public static String toWMChatMessageListJson(List<ChatMessage> list) {
        List<WMChatMessage> out = new ArrayList<>();
        if (list != null) {
            for (ChatMessage m : list) {
                out.add(new WMChatMessage(m));
            }
        }
        return GsonUtil.getJsonString(out);
    }

    public static MXMessage toMXMessage(String json) {
        return toMXMessage(GsonUtil.<WMChatMessage>fromJson(json, WMChatMessage.class));
    }

    /**
     * Sets every field straight from the parsed object; for example, msgId 42 and chatType 1 in
     * Unity's JSON arrive on the MXMessage as 42 and 1.
     */
    public static MXMessage toMXMessage(WMChatMessage wm) {
        if (wm == null) {
            return null;
        }
        MXMessage m = new MXMessage();
        m.setClientMsgId(wm.clientMsgId);
        m.setMsgId(wm.msgId);
        m.setMsgSeq(wm.msgSeq);
        m.setFrom(wm.from);
        m.setTo(wm.to);
        m.setChatType(wm.chatType);
        m.setMsgType(wm.msgType);
        m.setContent(wm.content);
        m.setExt(wm.ext);
        m.setLocalExt(wm.localExt);
        m.setTime(wm.time);
        m.setStatus(wm.status);
        m.setResourceUuid(wm.resourceUuid);
        m.setResourceUrl(wm.resourceUrl);
        return m;
    }
}
