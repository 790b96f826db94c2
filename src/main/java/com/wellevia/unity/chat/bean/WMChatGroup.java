/*
 * Turns the native guild list into the JSON array Unity reads, copying id, name, owner id and
 * member count for each guild; a null list gives "[]".
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatGroupInfo;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** A guild as Unity reads it. */
public class WMChatGroup {
    /**
     * These field names are the JSON keys Unity reads, so renaming one changes the JSON.
     */
    private final String groupId;
    private final String groupName;
    private final String ownerId;
    private final int memberCount;

    private WMChatGroup(ChatGroupInfo g) {
        groupId = g.getGroupId();
        groupName = g.getGroupName();
        ownerId = g.getOwnerId();
        memberCount = g.getMemberCount();
    }

    public static String toWMChatGroupJson(List<ChatGroupInfo> list) {
        List<WMChatGroup> out = new ArrayList<>();
        if (list != null) {
            for (ChatGroupInfo g : list) {
                out.add(new WMChatGroup(g));
            }
        }
        return GsonUtil.getJsonString(out);
    }
}
