/*
 * Turns native notification-bar messages into the JSON array Unity reads, copying ids, sender,
 * type, content, ext, time and the read flag. The native recipient is exposed under the key
 * sessionId rather than "to".
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.message.ChatNotificationMessage;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A notification-bar message as Unity reads it; sessionId is its notice session. */
public class WMChatNotificationMessage {
    private final long msgId;
    private final long msgSeq;
    private final String from;
    private final String sessionId;
    private final int msgType;
    private final String content;
    private final String ext;
    private final long time;
    private final boolean read;

    public WMChatNotificationMessage(ChatNotificationMessage m) {
        msgId = m.getMsgId();
        msgSeq = m.getMsgSeq();
        from = m.getFrom();
        sessionId = m.getTo();
        msgType = m.getMsgType();
        content = m.getContent();
        ext = m.getExt();
        time = m.getTime();
        read = m.isRead();
    }

    /**
     * A null list gives "[]". The name matches WMChatMessage's list helper, but this one takes
     * notification messages.
     */
    public static String toWMChatMessageListJson(List<ChatNotificationMessage> list) {
        List<WMChatNotificationMessage> out = new ArrayList<>();
        if (list != null) {
            for (ChatNotificationMessage m : list) {
                out.add(new WMChatNotificationMessage(m));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
