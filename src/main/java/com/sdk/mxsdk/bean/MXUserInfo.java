/*
 * Read-only user record with getters only, filled by reflection such as Gson parsing. Channel
 * member pages carry lists of these records.
 */
package com.sdk.mxsdk.bean;

/**
 * A user's public info as the IM server keeps it.
 */
public class MXUserInfo {
    private String uid;
    private String nickname;
    private String avatar;
    private String ext;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExt() {
        return ext;
    }
}
