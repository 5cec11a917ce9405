package com.welbelix.fusionsdk.entity;

/**
 * The role the game last submitted; dataType tells the adapter what happened (2 enter server,
 * 4 role update, see FusionSDK.submitGameData).
 */
public class GameRoleInfo {
    private final int dataType;
    private final String roleID;
    private final String roleName;
    private final String serverID;
    private final String roleLevel;

    public GameRoleInfo(int dataType, String roleID, String roleName, String serverID, String roleLevel) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.serverID = serverID;
        this.roleLevel = roleLevel;
    }

    public int getDataType() { return dataType; }

    public String getRoleID() { return roleID; }

    public String getRoleName() { return roleName; }

    public String getServerID() { return serverID; }

    public String getRoleLevel() { return roleLevel; }
}
