/*
 * Fluent holder of one game role. Each field has a setter that returns this, so calls can be
 * chained, and a getter of the same name that takes no argument. All values are strings, including
 * the level and the creation time, and RoleInfoDb stores and reads them one to one as text
 * columns.
 */
package com.lanrenia.sdk.data;

/**
 * A role's state as setGameRoleInfo saves it for a later send.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private String serverId;
    private String createTime;

    public RoleInfo roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String roleId() {
        return roleId;
    }

    public RoleInfo roleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String roleName() {
        return roleName;
    }

    public RoleInfo roleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String roleLevel() {
        return roleLevel;
    }

    public RoleInfo serverName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String serverName() {
        return serverName;
    }

    public RoleInfo serverId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String serverId() {
        return serverId;
    }

    public RoleInfo createTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String createTime() {
        return createTime;
    }
}
