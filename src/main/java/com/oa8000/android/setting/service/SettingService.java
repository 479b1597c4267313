/*
 * Sends the settings SOAP operations through the inherited getSoapResponse, each with the flag set
 * to true and its parameters as ServiceDataObjectModel entries in a fixed order. Every method
 * prints and swallows any exception, so it returns null on failure instead of throwing.
 */
package com.oa8000.android.setting.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;
import com.oa8000.android.util.Base64;

import org.json.JSONObject;

/**
 * 设置服务（注销、修改密码、头像、推送设置）
 */
public class SettingService extends BaseService {

	/**
	 * 注销
	 */
	public JSONObject logout() {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("logout", true);
		} catch (Exception e) {
			// The error is only printed; the caller gets null.
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 修改密码
	 *
	 * @param oldPwd 当前密码
	 * @param newPwd 新密码
	 */
	public JSONObject updateUserPassword(String oldPwd, String newPwd) {
		JSONObject jsonObject = null;
		try {
			// The parameter names must match the operation's element names. oldPwd is sent before
			// newPwd.
			jsonObject = super.getSoapResponse("updateUserPassword", true, new ServiceDataObjectModel("oldPwd", oldPwd),
					new ServiceDataObjectModel("newPwd", newPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 上传头像（图片内容以 Base64 文本发送）
	 */
	public JSONObject uploadUserImage(byte[] fileContent) {
		JSONObject jsonObject = null;
		try {
			// The image bytes are Base64-encoded into a String first, so ServiceDataObjectModel
			// types the parameter as String.
			jsonObject = super.getSoapResponse("uploadUserImage", true,
					new ServiceDataObjectModel("fileContent", Base64.encodeBytes(fileContent)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 更新客户端设置（推送开关、推送时段等）
	 */
	public JSONObject updateClientSetup(String pushFlg, String pushStartTime, String pushEndTime, String param1,
			String param2, String param3, String param4, String nightPushFlg) {
		JSONObject jsonObject = null;
		try {
			// All eight values are Strings, and null values are also typed as String, so every
			// parameter has the same type. The order given here is the order they are sent.
			jsonObject = super.getSoapResponse("updateClientSetup", true, new ServiceDataObjectModel("pushFlg", pushFlg),
					new ServiceDataObjectModel("pushStartTime", pushStartTime),
					new ServiceDataObjectModel("pushEndTime", pushEndTime), new ServiceDataObjectModel("param1", param1),
					new ServiceDataObjectModel("param2", param2), new ServiceDataObjectModel("param3", param3),
					new ServiceDataObjectModel("param4", param4), new ServiceDataObjectModel("nightPushFlg", nightPushFlg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
