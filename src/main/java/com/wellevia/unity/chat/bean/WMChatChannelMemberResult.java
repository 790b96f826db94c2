/*
 * Turns one page of channel members into the JSON object Unity reads: the id to resume paging
 * from, whether the list is complete, and each member wrapped as a WMChatSocialGameRoleInfo.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChannelMemberResult;
import com.wellevia.chat.bean.ChatUserInfo;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** One page of channel members as Unity reads it. */
public class WMChatChannelMemberResult {
    private final long nextFromId;
    private final boolean finished;
    private final List<WMChatSocialGameRoleInfo> memberList = new ArrayList<>();

    private WMChatChannelMemberResult(ChannelMemberResult r) {
        nextFromId = r.getNextFromId();
        finished = r.isFinished();
        for (ChatUserInfo member : r.getMemberList()) {
            memberList.add(new WMChatSocialGameRoleInfo(member));
        }
    }

    /**
     * A null page gives an empty string, not a JSON object, unlike the list helpers, which give
     * "[]".
     */
    public static String toWMChatChannelMemberResultJson(ChannelMemberResult r) {
        return r == null ? "" : GsonUtil.getJsonString(new WMChatChannelMemberResult(r));
    }
}
