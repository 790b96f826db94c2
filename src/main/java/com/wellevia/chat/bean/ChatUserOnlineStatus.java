/*
 * Immutable pair of role id and online flag, set once by the constructor with no check on the id.
 */
package com.wellevia.chat.bean;

/** Whether a player is online. */
public class ChatUserOnlineStatus {
    private final String roleId;
    private final boolean online;

    public ChatUserOnlineStatus(String roleId, boolean online) {
        this.roleId = roleId;
        this.online = online;
    }

    public String getRoleId() {
        return roleId;
    }

    public boolean isOnline() {
        return online;
    }
}
