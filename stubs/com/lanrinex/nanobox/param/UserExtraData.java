/*
 * Keeps the role data as plain fields with getters and setters; the five TYPE constants are the
 * values dataType is meant to take, but setDataType accepts any int.
 */
package com.lanrinex.nanobox.param;

/**
 * Stand-in for the aggregation host's UserExtraData: the role data a game submits
 * (what happened, role id, name and level, and the server).
 */
public class UserExtraData {

    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;

    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
