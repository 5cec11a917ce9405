/*
 * A mutable holder for a role's server, identity, level and login time, filled through setters;
 * unset strings are null and the numbers are 0.
 */
package com.mk.sdk.models.biz.output;

/**
 * The game role that the game reports with mkSaveRole.
 */
public class MKRole {
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * A long; the class does not fix its unit.
     */
    private long loginTime;
    /**
     * roleLevel is 0 when it was never set.
     */
    private int roleLevel;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
