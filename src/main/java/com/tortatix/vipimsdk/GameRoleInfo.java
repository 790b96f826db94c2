/*
 * Immutable value holding a role's identity and display fields, of which only the role id and
 * server id have getters.
 */
package com.tortatix.vipimsdk;

/**
 * The game role the VIP service is asked for; sent to the VIP server as JSON of these fields.
 */
public class GameRoleInfo {
    /**
     * Gson serializes these private fields by name in WMKefuSDK.queryAccount, so renaming one
     * changes a key of the /account request.
     */
    private final String roleId;
    private final String serverId;
    private final String roleName;
    private final String serverName;
    private final String roleLevel;
    private final String roleVip;
    private final String roleAvatar;

    public GameRoleInfo(String roleId, String serverId, String roleName, String serverName,
                        String roleLevel, String roleVip, String roleAvatar) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.roleAvatar = roleAvatar;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * All fields are final Strings, so a new instance sharing the same references is fully
     * independent of this one.
     */
    public GameRoleInfo copy() {
        return new GameRoleInfo(roleId, serverId, roleName, serverName, roleLevel, roleVip, roleAvatar);
    }
}
