/*
 * Read-only channel record returned by the join and channel-list queries in MXChannelImpl. It has
 * getters only, so its fields are set by parsing the core's JSON, and counts left unset read 0.
 */
package com.sdk.mxsdk.bean.channel;

/**
 * One channel as the current user sees it.
 */
public class MXChannelInfo {
    private String channelId;
    private String name;
    private int memberCount;
    private int unreadCount;
    private boolean notDisturb;
    private String appExt;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isNotDisturb() {
        return notDisturb;
    }

    public String getAppExt() {
        return appExt;
    }
}
