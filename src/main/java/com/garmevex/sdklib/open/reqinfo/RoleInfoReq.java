/*
 * Role data the game reports: role id and name, zone id and name, balance, level, VIP level and
 * type. Unset ints stay 0, which the SDK's default filler replaces before use.
 */
package com.garmevex.sdklib.open.reqinfo;

/**
 * Plain bean that the game fills through setters and the SDK reads back through getters.
 */
public class RoleInfoReq extends BaseReq {

    /**
     * String fields stay null until set.
     */
    private String roleId;
    private String roleName;
    private String zone;
    private String zoneName;
    /**
     * Int fields read 0 until set, so a deliberate 0 cannot be told apart from an unset value.
     */
    private int balance;
    private int roleLevel;
    private int roleVipLevel;
    private int type;

    public String getRoleId() {
        return roleId;
    }

    /**
     * Stores the value as given, with no check, so a null or empty id passes through.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getBalance() {
        return balance;
    }

    /**
     * Any int is accepted, including negatives.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints are bare, so an unset roleId prints as roleId='null' and an
        // unset balance as balance=0.
        return "RoleInfoReq{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", zone='" + zone + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", balance=" + balance +
                ", roleLevel=" + roleLevel +
                ", roleVipLevel=" + roleVipLevel +
                ", type=" + type +
                '}';
    }
}
