package com.oa8000.android.trace.model;

import java.io.Serializable;
import java.util.List;

/**
 * The roles the signed-in user may act in on one trace instance, with the role already chosen
 * and the user's default role.
 */
public class TraceInstanceRoleModel implements Serializable {
	private static final long serialVersionUID = 1L;
	// 实际用户id
	private String realUserId;
	// 已选角色
	private String selectedRole;
	// 默认角色
	private String defaultRole;
	// 角色列表
	private List<TraceUserRoleModel> roleList;

	public String getRealUserId() {
		return realUserId;
	}

	public void setRealUserId(String realUserId) {
		this.realUserId = realUserId;
	}

	public String getSelectedRole() {
		return selectedRole;
	}

	public void setSelectedRole(String selectedRole) {
		this.selectedRole = selectedRole;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	public List<TraceUserRoleModel> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<TraceUserRoleModel> roleList) {
		this.roleList = roleList;
	}
}
