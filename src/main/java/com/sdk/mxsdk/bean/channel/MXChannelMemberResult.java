/*
 * Page type of MXChannelImpl.getChannelMemberList, which takes this revision as its cursor
 * argument on the following call. memberList stays null when the JSON carries no such field.
 */
package com.sdk.mxsdk.bean.channel;

import com.sdk.mxsdk.bean.MXUserInfo;

import java.util.List;

/**
 * One page of channel members; revision is the cursor of the next page, finished is true on the last page.
 */
public class MXChannelMemberResult {
    private long revision;
    private boolean finished;
    private List<MXUserInfo> memberList;

    public long getRevision() {
        return revision;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<MXUserInfo> getMemberList() {
        return memberList;
    }
}
