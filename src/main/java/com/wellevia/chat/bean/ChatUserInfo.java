/*
 * Immutable player profile set entirely by its constructor, with no checks on any of the four
 * values.
 */
package com.wellevia.chat.bean;

/** A player as the chat service knows it. */
public class ChatUserInfo {
    private final String roleId;
    private final String roleName;
    private final String avatar;
    private final String ext;

    public ChatUserInfo(String roleId, String roleName, String avatar, String ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.avatar = avatar;
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Prints only the id and name, leaving avatar and ext out of logs; a null field appears as the
     * text null.
     */
    @Override
    public String toString() {
        return "ChatUserInfo{roleId=" + roleId + ", roleName=" + roleName + "}";
    }
}
