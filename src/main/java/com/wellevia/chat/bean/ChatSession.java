/*
 * Getter-only conversation summary; nothing in this class sets its fields, so a new instance has a
 * null id and last message, zero counts and time, and top false.
 */
package com.wellevia.chat.bean;

import com.wellevia.chat.message.ChatMessage;

/** A conversation (single chat with sessionType 1, guild with 2) and its last message. */
public class ChatSession {
    private String sessionId;
    private int sessionType;
    private int unreadCount;
    private long updateTime;
    private boolean top;
    /**
     * Null on a new instance, so check it before reading from it.
     */
    private ChatMessage lastMessage;

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isTop() {
        return top;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }
}
