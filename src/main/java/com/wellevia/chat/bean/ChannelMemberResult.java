/*
 * Paging result whose cursor fields are fixed at construction, while callers fill the member list
 * through its getter after the object is built.
 */
package com.wellevia.chat.bean;

import java.util.ArrayList;
import java.util.List;

/** One page of channel members; nextFromId starts the next page, finished is true on the last page. */
public class ChannelMemberResult {
    private final long nextFromId;
    private final boolean finished;
    private final List<ChatUserInfo> memberList = new ArrayList<>();

    public ChannelMemberResult(long nextFromId, boolean finished) {
        this.nextFromId = nextFromId;
        this.finished = finished;
    }

    public long getNextFromId() {
        return nextFromId;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this result; it starts empty and
     * is never null.
     */
    public List<ChatUserInfo> getMemberList() {
        return memberList;
    }
}
