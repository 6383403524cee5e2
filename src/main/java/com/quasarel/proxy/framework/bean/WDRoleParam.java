/*
 * Mutable holder for a role the game passes to the SDK: role id, name and level, server id and
 * name, and a pay notify URL. Every field is a string that starts as "", and toString prints each
 * one quoted in declaration order.
 */
package com.quasarel.proxy.framework.bean;

/**
 * 游戏传给SDK的角色参数
 */
public class WDRoleParam {

    private String roleId = "";
    private String roleName = "";
    /**
     * Level kept as text; no numeric check is made here.
     */
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String payNotifyUrl = "";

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // A fresh object prints WDRoleParam{roleId='', roleName='', roleLevel='', serverId='',
        // serverName='', payNotifyUrl=''}; a null field prints as 'null'.
        return "WDRoleParam{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                '}';
    }
}
