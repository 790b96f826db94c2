/*
 * Read-only record of a role's VIP service: the role's IM id and service level, the assigned
 * manager's IM id, name and avatar, and a server id. WMKefuServiceInfo copies everything except
 * the server id.
 */
package com.tortatix.vipimsdk.core.bean;

/**
 * A role's VIP service as the VIP server answers it: the role's IM id and its service manager.
 */
public class VipService {
    private String roleImId;
    private String gsImId;
    private String gsName;
    private String gsAvatar;
    private String serverId;
    private int roleServiceLevel;

    public String getRoleImId() {
        return roleImId;
    }

    public String getGsImId() {
        return gsImId;
    }

    public String getGsName() {
        return gsName;
    }

    public String getGsAvatar() {
        return gsAvatar;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRoleServiceLevel() {
        return roleServiceLevel;
    }
}
