/*
 * Wraps the SettingService calls for logout, password change, avatar upload and client push
 * settings, and reduces each JSON reply to a string. That string is the server's info text, or a
 * fixed success marker when type is "1", and null otherwise. The permission and local avatar
 * lookups delegate to BaseManager helpers.
 */
package com.oa8000.android.setting.manager;

import android.content.Context;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.setting.service.SettingService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 设置Manager（注销、修改密码、头像、推送设置、权限）
 */
public class SettingManager extends BaseManager {

	private SettingService settingService;

	public SettingManager(Context context) {
		this.mContext = context;
		if (settingService == null) {
			settingService = new SettingService();
		}
	}

	/**
	 * 注销
	 *
	 * @return 服务器的信息；失败时为 null
	 */
	public String logout() {
		String resultString = null;
		if (settingService != null) {
			JSONObject result = settingService.logout();
			if (result != null) {
				// Logout treats any non-null reply as usable and returns info, or "" when info is
				// absent, without checking type.
				resultString = Util.getJasonValue(result, "info", "");
			}
		}
		return resultString;
	}

	/**
	 * 修改密码
	 *
	 * @return 成功时为 "1"，失败时为 null
	 */
	public String updateUserPassword(String oldPwd, String newPwd) {
		String resultString = null;
		if (settingService != null) {
			JSONObject result = settingService.updateUserPassword(oldPwd, newPwd);
			// Only a type of exactly "1" counts as success. A missing type defaults to "" and so
			// fails.
			if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
				resultString = "1";
			}
		}
		return resultString;
	}

	/**
	 * 上传头像
	 *
	 * @return 成功时为 "sucess"，失败时为 null
	 */
	public String uploadUserImage(byte[] fileContent) {
		String resultString = null;
		if (settingService != null) {
			JSONObject result = settingService.uploadUserImage(fileContent);
			if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
				// The marker returned here is the literal "sucess", not "1" as in the other
				// methods.
				resultString = "sucess";
			}
		}
		return resultString;
	}

	/**
	 * 更新客户端设置
	 *
	 * @return 成功时为 "1"，失败时为 null
	 */
	public String updateClientSetup(String pushFlg, String pushStartTime, String pushEndTime, String param1,
			String param2, String param3, String param4, String nightPushFlg) {
		String resultString = null;
		if (settingService != null) {
			JSONObject result = settingService.updateClientSetup(pushFlg, pushStartTime, pushEndTime, param1, param2,
					param3, param4, nightPushFlg);
			// Same rule as the password change: only type "1" gives "1".
			if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
				resultString = "1";
			}
		}
		return resultString;
	}

	/**
	 * 单个功能的权限
	 *
	 * @return "true" 或 "false"
	 */
	public String getRankFlg(String functionId) {
		// Looks up functionId in the map returned by the inherited two-argument getRankFlg. A
		// missing entry counts as no permission and gives "false".
		ObjectModel objectModel = getRankFlg(functionId, "").get(functionId);
		if (objectModel != null && objectModel.isRankFlg()) {
			return "true";
		}
		return "false";
	}

	/**
	 * 本机保存的用户头像路径
	 */
	public String getUserInfo(String userId) {
		// Returns the imagePath entry from the contact info that the base class gives for userId.
		return exeGetContactInfo(userId).get("imagePath");
	}
}
