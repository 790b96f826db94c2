/*
 * Turns one page of guild members into the JSON object Unity reads: the id to resume paging from,
 * whether the list is complete, and each member as a WMChatGroupMember with role id, nickname,
 * type and ext. A null page gives an empty string.
 */
package com.wellevia.unity.chat.bean;

import com.wellevia.chat.bean.ChatGroupMember;
import com.wellevia.chat.bean.GroupMemberResult;
import com.wellevia.unity.chat.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/** One page of guild members as Unity reads it. */
public class WMChatGroupMemberResult {
    private final long nextFromId;
    private final boolean finished;
    private final List<WMChatGroupMember> memberList = new ArrayList<>();

    private WMChatGroupMemberResult(GroupMemberResult r) {
        nextFromId = r.getNextFromId();
        finished = r.isFinished();
        // A null member list leaves memberList empty, so the JSON carries an empty array instead
        // of the constructor failing.
        if (r.getMemberList() != null) {
            for (ChatGroupMember m : r.getMemberList()) {
                memberList.add(new WMChatGroupMember(m));
            }
        }
    }

    public static String toWMChatGroupMemberResultJson(GroupMemberResult r) {
        return r == null ? "" : GsonUtil.getJsonString(new WMChatGroupMemberResult(r));
    }

    /** A guild member (memberType 0 member, 1 administrator, 2 owner); Unity also sends these to invite. */
    public static class WMChatGroupMember {
        private String roleId;
        private String nickname;
        private int memberType;
        private String ext;

        /**
         * Copies the four fields one to one; memberType keeps the native value, 0, 1 or 2 as
         * documented above.
         */
        WMChatGroupMember(ChatGroupMember m) {
            roleId = m.getRoleId();
            nickname = m.getNickname();
            memberType = m.getMemberType();
            ext = m.getExt();
        }

        public String getRoleId() {
            return roleId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getMemberType() {
            return memberType;
        }

        public String getExt() {
            return ext;
        }
    }
}
