// Stand-in for the SSP platform SDK (a sign-in and billing service): the game role. Status 1 to 4
// are select server, enter game, level up and create role.
package com.valvobex.psdk.bean;

public class RoleInfo {
    private final int roleStatus;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String partyName;
    private final String balance;
    private final int vipLevel;
    private final long createTime;

    public RoleInfo(int roleStatus, String serverId, String serverName, String roleId, String roleName,
                    int roleLevel, String partyName, String balance, int vipLevel, long createTime) {
        this.roleStatus = roleStatus;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.partyName = partyName;
        this.balance = balance;
        this.vipLevel = vipLevel;
        this.createTime = createTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleStatus=" + roleStatus + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", partyName=" + partyName + ", balance=" + balance + ", vipLevel=" + vipLevel
                + ", createTime=" + createTime + "}";
    }
}
