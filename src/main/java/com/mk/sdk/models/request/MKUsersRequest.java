/*
 * One request shape serves all account calls: each call sets only the fields it needs, and the
 * rest stay null and out of the form. The numeric fields are boxed for the same reason, while
 * their setters accept primitives.
 */
package com.mk.sdk.models.request;

/**
 * Account request: the fields Gson emits become the form fields; unset (null) ones are left out.
 */
public class MKUsersRequest extends MKBaseRequset {
    private String username;
    private String password;
    private String phoneNumber;
    private String verifyCode;
    /**
     * userType and codeType are codes set as ints; when unset they are left out rather than sent
     * as 0.
     */
    private Integer userType;
    private Integer codeType;
    private String os;
    private String op;
    private String deviceType;
    /**
     * network is boxed too, so it is absent until setNetwork runs.
     */
    private Integer network;
    private String resolution;
    private String oldPassword;
    private String idName;
    private String idNo;
    /**
     * The server and role fields match MKRole's by name, but they are boxed here, so a role can be
     * copied over field by field.
     */
    private String serverName;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Long, so an unset time is left out; setLoginTime boxes the primitive.
     */
    private Long loginTime;
    /**
     * Integer, so a level that was never set is omitted instead of being sent as 0.
     */
    private Integer roleLevel;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
