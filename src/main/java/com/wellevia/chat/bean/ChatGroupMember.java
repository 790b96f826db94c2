/*
 * Immutable guild member record whose four values are all given in one constructor call.
 */
package com.wellevia.chat.bean;

/** A guild member; memberType is 0 member, 1 administrator, 2 owner. */
public class ChatGroupMember {
    private final String roleId;
    private final String nickname;
    /**
     * Stored as passed; the constructor does not check that it is 0, 1 or 2, so any other int
     * passes through unchanged.
     */
    private final int memberType;
    private final String ext;

    public ChatGroupMember(String roleId, String nickname, int memberType, String ext) {
        this.roleId = roleId;
        this.nickname = nickname;
        this.memberType = memberType;
        this.ext = ext;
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
