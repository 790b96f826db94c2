/*
 * Adds the channel-only fields, the @ everyone flag and the @ list, to the shared message shape,
 * and converts both ways: native channel messages to a JSON array for Unity, and Unity's JSON into
 * a channel message to send.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A channel message as Unity reads and writes it: a chat message plus its @ everyone flag and @ list. */
public class WMChatChannelMessage extends WMChatMessage {
    private boolean atAll;
    private List<String> atList;

    public WMChatChannelMessage(ChatChannelMessage m) {
        super(m);
        atAll = m.isAtAll();
        atList = m.getAtList();
    }

    /** The channel message Unity wants to send; null when the JSON is not one. */
    public static ChatChannelMessage toNativeChannelMessage(String json) {
        // The JSON is parsed as a plain WMChatMessage, so atAll and atList in it are not read;
        // only type, content and resource uuid reach the new message.
        ChatMessage m = toChatMessage(json);
        return m == null ? null : new ChatChannelMessage(m.getMsgType(), m.getContent(), m.getResourceUuid());
    }

    public static String toWMChatChannelMessageJson(List<ChatChannelMessage> list) {
        List<WMChatChannelMessage> out = new ArrayList<>();
        if (list != null) {
            for (ChatChannelMessage m : list) {
                out.add(new WMChatChannelMessage(m));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
