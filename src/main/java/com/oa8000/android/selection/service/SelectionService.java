/*
 * Client for the selection data on the server: people, departments and posts. Each method makes
 * one SOAP call named after itself through BaseService and returns the JSON response. Any
 * exception is printed, and the method returns null.
 */
package com.oa8000.android.selection.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 选人服务：人员、部门、岗位
 */
public class SelectionService extends BaseService {

	/**
	 * 部门的人员（部门ID为空时为全部人员）
	 */
	public JSONObject getUserList(String queryDeptId) {
		JSONObject jsonObject = null;
		try {
			// An empty department ID returns all people, per the method note.
			jsonObject = super.getSoapResponse("getUserList", true, new ServiceDataObjectModel("queryDeptId", queryDeptId));
		} catch (Exception e) {
			// The exception is swallowed, so callers must handle a null response.
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 部门列表
	 */
	public JSONObject getDeptList(String companyId) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getDeptList", true, new ServiceDataObjectModel("companyId", companyId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 岗位列表
	 */
	public JSONObject getRoleList() {
		JSONObject jsonObject = null;
		try {
			// The only call with no parameters; it passes just the operation name and the flag.
			jsonObject = super.getSoapResponse("getRoleList", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 岗位的人员
	 */
	public JSONObject getUserListByPostId(String userIdList, String postId) {
		JSONObject jsonObject = null;
		try {
			// Sends the two named values in this order: userIdList first, then postId.
			jsonObject = super.getSoapResponse("getUserListByPostId", true,
					new ServiceDataObjectModel("userIdList", userIdList), new ServiceDataObjectModel("postId", postId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
