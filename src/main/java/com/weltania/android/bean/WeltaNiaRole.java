/*
 * Immutable holder of a role's id, name, level and server, all kept as strings. SdkManager.upRole
 * reads each field for SdkCenter.uploadRole and returns the same object with the result.
 */
package com.weltania.android.bean;

/**
 * The player's role in the game, reported after entering a server.
 */
public class WeltaNiaRole {
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String server;

    public WeltaNiaRole(String roleId, String roleName, String roleLevel, String server) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.server = server;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServer() {
        return server;
    }
}
