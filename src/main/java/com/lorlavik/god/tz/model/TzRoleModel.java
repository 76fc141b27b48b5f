package com.lorlavik.god.tz.model;

/**
 * The role the game reports; fields are read and written directly.
 */
public class TzRoleModel {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVip;
}
