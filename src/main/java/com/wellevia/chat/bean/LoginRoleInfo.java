/*
 * Immutable description of the game role, set once by its constructor; ChatManager keeps one of
 * these through setRoleInfo.
 */
package com.wellevia.chat.bean;

/** The game role that logs in to chat. */
public class LoginRoleInfo {
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String avatar;
    /**
     * Free-form game data passed along as a string; nothing here parses it.
     */
    private final String gameExt;

    public LoginRoleInfo(String roleId, String roleName, String serverId, String avatar, String gameExt) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.avatar = avatar;
        this.gameExt = gameExt;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGameExt() {
        return gameExt;
    }
}
