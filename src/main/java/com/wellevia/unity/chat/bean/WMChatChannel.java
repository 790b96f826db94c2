/*
 * Turns the native channel list into the JSON array Unity reads, copying each channel's id, name,
 * member count and unread count into this flat shape, whose field names become the JSON keys.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatChannelInfo;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A channel as Unity reads it. */
public class WMChatChannel {
    private final String channelId;
    private final String channelName;
    private final int memberCount;
    private final int unreadCount;

    private WMChatChannel(ChatChannelInfo c) {
        channelId = c.getChannelId();
        channelName = c.getChannelName();
        memberCount = c.getMemberCount();
        unreadCount = c.getUnreadCount();
    }

    /**
     * A null or empty list gives "[]", never an empty string.
     */
    public static String toWMChatChannelJson(List<ChatChannelInfo> list) {
        List<WMChatChannel> out = new ArrayList<>();
        if (list != null) {
            for (ChatChannelInfo c : list) {
                out.add(new WMChatChannel(c));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
