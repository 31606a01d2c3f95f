/*
 * Immutable pair of role id and server id, replaced as a whole through SSCenter.setRoleBean when
 * the game submits a new role.
 */
package com.valvobex.center.bean;

/**
 * The last role the game submitted.
 */
public class RoleBean {

	private String roleId;
	private String serverId;

	public RoleBean(String roleId, String serverId) {
		this.roleId = roleId;
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getServerId() {
		return serverId;
	}
}
