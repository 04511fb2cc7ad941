/*
 * Fallback role values used to fill the fields a game left unset in its RoleInfoReq. The
 * constructor takes them in the order of the web game's role(balance, level, vipLv, roleId,
 * roleName, zone, ...) call; type is not given and stays 0, for which the filler uses 1.
 */
package com.garmevex.sdklib.common.bean;

public class RoleDefault {

    private int balance;
    private int roleLevel;
    private int roleVipLevel;
    private String roleId;
    private String roleName;
    private String zone;
    private String zoneName;
    private int type;

    public RoleDefault(int balance, int roleLevel, int roleVipLevel, String roleId, String roleName,
                       String zone, String zoneName) {
        this.balance = balance;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
        this.roleId = roleId;
        this.roleName = roleName;
        this.zone = zone;
        this.zoneName = zoneName;
    }

    public int getBalance() {
        return balance;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZone() {
        return zone;
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getType() {
        return type;
    }
}
