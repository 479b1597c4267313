package com.oa8000.android.trace.model;

import com.oa8000.android.popmenu.PopuItem;

/**
 * A role (post) a user can act in, or a person who may be sent a reply. The id, and the
 * selected state used in the pop-up menu, come from PopuItem.
 */
public class TraceUserRoleModel extends PopuItem {
	private static final long serialVersionUID = 1L;
	// 角色id
	private String roleId;
	// 角色名称
	private String roleName;
	// 人员名称
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
