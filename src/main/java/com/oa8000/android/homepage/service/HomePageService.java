/*
 * Wrappers over BaseService SOAP calls for the home page: all pending items, phone icons, message
 * modules, and a password-check flag for a flow. Each call sends its named parameters, prints and
 * swallows any exception, and returns null on failure, so every caller must handle a null reply.
 */
package com.oa8000.android.homepage.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 首页服务
 */
public class HomePageService extends BaseService {

	/**
	 * 获取所有待办、未读
	 */
	public JSONObject getAllUndoList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAllUndoList", true, new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取手机首页图标
	 */
	public JSONObject getPortalForPhone() {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getPortalForPhone", true, new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取消息模块（服务器操作 getMsgModuleList）
	 */
	public JSONObject getMainMessageList() {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getMsgModuleList", true, new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 判断流程是否需要核对密码
	 */
	public JSONObject getNeedCheckFlg(String indexId) {
		JSONObject jsonObject = null;
		try {
			// indexId is sent first, followed by an empty otherData, in the order the models are
			// passed.
			jsonObject = super.getSoapResponse("getNeedCheckFlg", true, new ServiceDataObjectModel("indexId", indexId),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
