/*
 * Read-only holder for one blocked user. It has only getters and no constructor, so its fields can
 * only be set by reflection, as Gson does. Any field left unset keeps its Java default.
 */
package com.sdk.mxsdk.bean;

/**
 * One blacklist entry: the blocked user and what is blocked (null: not set).
 */
public class MXFriendInfo {
    private String uid;
    private String extInfo;
    private Boolean blockSendMsg;
    private Boolean blockInviteGroup;
    private Boolean blockInviteSquad;
    /**
     * A primitive, so a missing value reads as 0 rather than null, unlike the boxed block flags.
     */
    private long time;

    public String getUid() {
        return uid;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public Boolean getBlockSendMsg() {
        return blockSendMsg;
    }

    public Boolean getBlockInviteGroup() {
        return blockInviteGroup;
    }

    public Boolean getBlockInviteSquad() {
        return blockInviteSquad;
    }

    public long getTime() {
        return time;
    }
}
