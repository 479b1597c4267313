/*
 * Wraps the remote login-related SOAP operations. Each method packs its arguments as named
 * ServiceDataObjectModel entries and passes them, with an operation name, to the inherited
 * getSoapResponse. Every method catches any exception, prints its stack trace and returns null, so
 * callers must treat a null JSONObject as a failed call.
 */
package com.oa8000.android.login.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * Function： 登录服务
 */
public class LoginService extends BaseService {

	/**
	 * 登录
	 * 
	 * @param deviceToken
	 *            设备令牌
	 * @param deviceUUID
	 *            UUID
	 * @param loginEquipment
	 *            登录设备
	 */
	public JSONObject login(String loginId, String pwd, String language, String loginMode, String loginType,
			String clientIP, String deviceToken, String deviceUUID, String loginEquipment, String otherData) {
		// Stays null unless getSoapResponse returns normally, so any thrown exception makes this
		// method return null.
		JSONObject jsonObject = null;
		try {
			// All ten parameters are sent under the "loginV8" operation, each paired with its key
			// name, and with the same false flag that getWapLogin and isGroup pass.
			jsonObject = super.getSoapResponse("loginV8", false, new ServiceDataObjectModel("loginId", loginId),
					new ServiceDataObjectModel("pwd", pwd), new ServiceDataObjectModel("language", language),
					new ServiceDataObjectModel("loginMode", loginMode), new ServiceDataObjectModel("loginType",
							loginType), new ServiceDataObjectModel("clientIP", clientIP), new ServiceDataObjectModel(
							"deviceToken", deviceToken), new ServiceDataObjectModel("deviceUUID", deviceUUID),
					new ServiceDataObjectModel("loginEquipment", loginEquipment), new ServiceDataObjectModel(
							"otherData", otherData));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject getWapLogin(String id, String pwd, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Only id, pwd and otherData come from the caller. Language "CN", loginMode "3" and a
			// fixed client IP are sent on every call, and the key here is spelled "clientIp"
			// rather than the "clientIP" used in login.
			jsonObject = super.getSoapResponse("loginForAndroid", false, new ServiceDataObjectModel("loginId", id),
					new ServiceDataObjectModel("pwd", pwd), new ServiceDataObjectModel("language", "CN"),
					new ServiceDataObjectModel("loginMode", "3"), new ServiceDataObjectModel("clientIp", "192.168.1.1"),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject isGroup() {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("isGroup", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject updateBaiduId(String baiduId) {
		JSONObject jsonObject = null;
		try {
			// The value goes out under the key "androidId" even though the parameter is named
			// baiduId. This is the only call in the class that passes true as the second argument.
			jsonObject = super.getSoapResponse("updateAndroidId", true, new ServiceDataObjectModel("androidId", baiduId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
