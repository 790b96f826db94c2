/*
 * Turns native conversations into the JSON array Unity reads, each with its id, type, unread
 * count, update time, pinned flag and its last message nested in the shared WMChatMessage shape.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatSession;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A conversation and its last message as Unity reads it. */
public class WMChatSession {
    private final String sessionId;
    private final int sessionType;
    private final int unreadCount;
    private final long updateTime;
    private final boolean top;
    private final WMChatMessage lastMessage;

    private WMChatSession(ChatSession s) {
        sessionId = s.getSessionId();
        sessionType = s.getSessionType();
        unreadCount = s.getUnreadCount();
        updateTime = s.getUpdateTime();
        top = s.isTop();
        // A session without a last message gets null, which Gson omits from that session's JSON
        // object.
        lastMessage = s.getLastMessage() == null ? null : new WMChatMessage(s.getLastMessage());
    }

    public static String toWMChatSessionJson(List<ChatSession> list) {
        List<WMChatSession> out = new ArrayList<>();
        if (list != null) {
            for (ChatSession s : list) {
                out.add(new WMChatSession(s));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
