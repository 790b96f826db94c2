/*
 * Turns native online-status records into the JSON array Unity reads, one role id and online flag
 * per player, in the order of the native list; a null list gives "[]".
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatUserOnlineStatus;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** Whether a player is online, as Unity reads it. */
public class WMChatUserOnlineStatus {
    private final String roleId;
    private final boolean online;

    private WMChatUserOnlineStatus(ChatUserOnlineStatus s) {
        roleId = s.getRoleId();
        online = s.isOnline();
    }

    public static String toWMChatUserOnlineStatusJson(List<ChatUserOnlineStatus> list) {
        List<WMChatUserOnlineStatus> out = new ArrayList<>();
        if (list != null) {
            for (ChatUserOnlineStatus s : list) {
                out.add(new WMChatUserOnlineStatus(s));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
