/*
 * Read-only value holder for one channel's id, name and counts. All four are set once in the
 * constructor with no checks, so an id may be null and either count may be any int, negative
 * included.
 */
package com.wellevia.chat.bean;

/** A channel as the current player sees it. */
public class ChatChannelInfo {
    private final String channelId;
    private final String channelName;
    private final int memberCount;
    private final int unreadCount;

    public ChatChannelInfo(String channelId, String channelName, int memberCount, int unreadCount) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.memberCount = memberCount;
        this.unreadCount = unreadCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
