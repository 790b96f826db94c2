/*
 * Getter-only page of guild members; unlike ChannelMemberResult, its list is not created here, so
 * getMemberList returns null on a new instance.
 */
package com.wellevia.chat.bean;

import java.util.List;

/** One page of guild members; nextFromId starts the next page, finished is true on the last page. */
public class GroupMemberResult {
    private long nextFromId;
    private boolean finished;
    private List<ChatGroupMember> memberList;

    public long getNextFromId() {
        return nextFromId;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<ChatGroupMember> getMemberList() {
        return memberList;
    }
}
