/*
 * Builds an immutable value from a VipService plus two flags that the caller works out. The
 * constructor reads each field of the service once.
 */
package com.tortatix.vipimsdk;

import com.tortatix.vipimsdk.core.bean.VipService;

/**
 * What Unity gets for the logged-in role: its IM id, its service manager and whether that manager is
 * on line, and whether this is the role's first login on this device.
 */
public class WMKefuServiceInfo {
    private final String roleImId;
    private final String managerImId;
    private final String managerName;
    private final String managerAvatar;
    private final int serviceLevel;
    private final boolean managerOnline;
    private final boolean firstLogin;

    /**
     * service must be non-null, because every field is read from it at once. managerOnline and
     * firstLogin are not derived here; they are stored exactly as passed.
     */
    public WMKefuServiceInfo(VipService service, boolean managerOnline, boolean firstLogin) {
        this.roleImId = service.getRoleImId();
        this.managerImId = service.getGsImId();
        this.managerName = service.getGsName();
        this.managerAvatar = service.getGsAvatar();
        this.serviceLevel = service.getRoleServiceLevel();
        this.managerOnline = managerOnline;
        this.firstLogin = firstLogin;
    }

    public String getManagerImId() {
        return managerImId;
    }

    public boolean isManagerOnline() {
        return managerOnline;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }
}
