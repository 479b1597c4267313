/*
 * Wraps LoginService calls and copies their responses into static fields on App that the rest of
 * the program reads. getWapLogin sends the credentials along with a JSON object holding H5Flag,
 * parses the response's "info" string as JSON and passes it to doReturnLogin. doReturnLogin then
 * fills in the user identity, module and permission flags, the version control map, and the push
 * and chat settings, and finally derives BASE_KEY from BASE_DOMAIN. login stores only the check
 * token, while isGroup and updateBaiduId each read the "info" field of a different service call.
 */
package com.oa8000.android.login.manager;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.login.service.LoginService;
import com.oa8000.android.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends BaseManager {
	/**
	 * LoginService.
	 */
	private LoginService loginService;

	/**
	 * CONNECT_WEB_SERVICE_FAILURE.
	 */
	public static String CONNECT_WEB_SERVICE_FAILURE = "";

	/**
	 * loginService is always null on a new instance, so every manager creates its own service.
	 */
	public LoginManager() {
		if (loginService == null) {
			loginService = new LoginService();
		}
	}

	/**
	 * @return "1"
	 * @param password password
	 * @param accountNumber accountNumber
	 */
	public String login(String accountNumber, String password) {

		if (loginService != null) {
			JSONObject result = loginService.login(accountNumber, password, "CN", "3",
					"1", "192.168.1.68",App.JPUSH_ID,App.DEVICE_ID,"2",null);

			// "info" holds a JSON string nested inside the response. When it is missing the value
			// is "", which the JSONObject constructor rejects, so the catch leaves LOGIN_S_ID
			// unchanged.
			String info = Util.getJasonValue(result, "info", "");
			JSONObject infoObj;
			try {
				infoObj = new JSONObject(info);
				App.LOGIN_S_ID = Util.getJasonValue(infoObj, "checkUserInfo",
						"");
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

		return "1";

	}

	/**
	 * wap login.
	 * 
	 * @return result
	 * @param password password
	 * @param accountNumber accountNumber
	 */
	public String getWapLogin(String accountNumber, String password) {

		if (loginService != null) {

			// 创建JSONAry集合
			JSONArray jsonAry = new JSONArray();
			// 创建JSON对象
			JSONObject jo1 = new JSONObject();
			// Only the JSON text of jo1, {"H5Flag":true}, is sent to the service as the last login
			// argument.
			try {
				// H5：H5页面的判断flag
				jo1.put("H5Flag", true);
				// 放入集合
				jsonAry.put(jo1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 以H5Flag标识网页登录
			JSONObject result = loginService.login(accountNumber, password,
					"CN", "3", "1", "192.168.1.1",App.JPUSH_ID,App.DEVICE_ID,"2",jo1.toString());

			// An empty or non-JSON info string throws here and is caught, so the method falls
			// through to return null.
			String info = Util.getJasonValue(result, "info", "");

			try {
				JSONObject checkJso = new JSONObject(info);

				if (checkJso != null) {

					return doReturnLogin(checkJso, password);

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
		return null;
	}

	public String doReturnLogin(JSONObject json, String password) {

		// Any JSONException in this block jumps straight to the catch, so every later field keeps
		// its previous value while the method still returns "success".
		try {
			App.USER_ID = Util.getJasonValue(json, "userId", "");
			App.USER_NAME = Util.getJasonValue(json, "userName", "");
			App.USER_PW = password;
			App.LOGIN_S_ID = Util.getJasonValue(json, "checkUserInfo", "");
			App.API_KEY = Util.getJasonValue(json, "apiKey", "");

			// A key whose default is "" reads as false when it is missing, while one defaulting to
			// "true" reads as true. For example, a response with no diaryFlg still sets diaryFlg
			// to true.
			App.showTrace03 = "true"
					.equals(Util.getJasonValue(json, "trace03", ""));
			App.showTrace04 = "true"
					.equals(Util.getJasonValue(json, "trace04", ""));

			App.fileReport = "true"
					.equals(Util.getJasonValue(json, "fileReport", ""));
			App.chatFlg = "true"
					.equals(Util.getJasonValue(json, "chatFlg", ""));
			App.taskFlg = "true"
					.equals(Util.getJasonValue(json, "taskFlg", ""));
			App.diaryFlg = "true".equals(Util.getJasonValue(json, "diaryFlg",
					"true"));

			App.systemVerson = Util.getJasonValue(json, "systemVerson", "");
			// 通讯录flg
			App.addressFlg = "true".equals(Util.getJasonValue(json,
					"addressFlg", "true"));
			// 短消息flg
			App.msgModule = "true".equals(Util.getJasonValue(json, "msgModule",
					"true"));
			// 日程flg
			App.calendarModule = "true".equals(Util.getJasonValue(json,
					"calendarModule", "true"));
			// 文件传阅flg
			App.trace01Module = "true".equals(Util.getJasonValue(json,
					"trace01Module", "true"));
			// 档案flg
			App.fileModule = "true".equals(Util.getJasonValue(json, "fileModule",
					"true"));
			// 手机通讯录flg
			App.addressModule = "true".equals(Util.getJasonValue(json,
					"addressModule", "true"));
			// 会议flg
			App.meetingModule = "true".equals(Util.getJasonValue(json,
					"meetingModule", "true"));
			// 聊天flg
			App.chatModule = "true".equals(Util.getJasonValue(json, "chatModule",
					"true"));
			// 日志flg
			App.diaryModule = "true".equals(Util.getJasonValue(json, "diaryModule",
					"true"));
			// 审阅流程flg
			App.trace04Module = "true".equals(Util.getJasonValue(json,
					"trace04Module", "true"));
			// 三方流程flg
			App.trace03Module = "true".equals(Util.getJasonValue(json,
					"trace03Module", "true"));
			// 报表flg
			App.reportModule = "true".equals(Util.getJasonValue(json,
					"reportModule", "true"));
			// 网页flg
			App.webModule = "true".equals(Util.getJasonValue(json, "webModule",
					"true"));
			// 任务flg
			App.taskModule = "true".equals(Util.getJasonValue(json, "taskModule",
					"true"));
			App.msgModule = "true".equals(Util.getJasonValue(json, "msgModule",
					"true"));
			//考勤打卡Flg
			App.attendanceModule = "true".equals(Util.getJasonValue(json, "attendanceModule",
					"true"));
			
			
			
			
			App.trace01Flg = "true".equals(Util.getJasonValue(json,
					"trace01Flg", "true"));
			App.meetingFlg = "true".equals(Util.getJasonValue(json,
					"meetingFlg", "true"));
			App.calendarFlg = "true".equals(Util.getJasonValue(json,
					"calendarFlg", "true"));
			App.msgCreateFlg = "true".equals(Util.getJasonValue(json,
					"msgCreateFlg", "true"));

			App.taskCreateFlg = "true".equals(Util.getJasonValue(json,
					"taskCreateFlg", "true"));
			App.traceCreateFlg = "true".equals(Util.getJasonValue(json,
					"traceCreateFlg", "true"));

			App.trace001Flg = "true".equals(Util.getJasonValue(json,
					"trace001Flg", "true"));
			App.trace002Flg = "true".equals(Util.getJasonValue(json,
					"trace002Flg", "true"));
			App.trace003Flg = "true".equals(Util.getJasonValue(json,
					"trace003Flg", "true"));
			App.trace004Flg = "true".equals(Util.getJasonValue(json,
					"trace004Flg", "true"));

			// 不分昼夜推送flg
			App.nightPush = Util.getJasonValue(json, "allDayPush", "1");
			// 考勤标识为2或3时启用打卡
			String attendanceStr = Util.getJasonValue(json,
					"attendanceFlag", "0");
			// An attendanceFlag of "2" or "3" turns clock-in on. The default "0" and any other
			// value, such as "1", turn it off.
			if ("2".equals(attendanceStr) || "3".equals(attendanceStr)) {
				App.attendanceFlag = true;
			} else {
				App.attendanceFlag = false;
			}

			// Set to SERVER_7 whatever the response contains.
			App.SERVER_FLG = App.SERVER_7;

			String versionMap = Util.getJasonValue(json, "versionMap", "");
			// 配置启用版本控制，在需要控制的地方通过判断当前处于哪个版本进行控制。
			// 默认全部关闭
			App.versionControlMap.put("systemSendQueryFlg", false);
			App.versionControlMap.put("fastEditProcessFlg", false);
			App.versionControlMap.put("traceActionFlg", false);
			App.versionControlMap.put("deptAddressFlg", false);
			App.versionControlMap.put("version7_5ForPhone", false);
			
			// The server key "fastSetProcessFlg" is stored under the map key "fastEditProcessFlg".
			// "backTraceForPhone" has no default above, so it is written only when versionMap is
			// present.
			if (versionMap != null && !"".equals(versionMap)) {
				// A versionMap that is not valid JSON throws here, which skips the client setup,
				// the module list, the chat settings and setAppBaseKey.
				JSONObject versionMapObj = new JSONObject(versionMap);
				App.versionControlMap
						.put("systemSendQueryFlg",
								"true".equals(Util.getJasonValue(versionMapObj,
										"systemSendQueryFlg", "")));
				App.versionControlMap
						.put("fastEditProcessFlg",
								"true".equals(Util.getJasonValue(versionMapObj,
										"fastSetProcessFlg", "")));
				// 表示是否流程跟踪中提供流程操作权
				App.versionControlMap
						.put("traceActionFlg",
								"true".equals(Util.getJasonValue(versionMapObj,
										"traceActionFlg", "")));
				// 部门通讯录
				App.versionControlMap
						.put("deptAddressFlg",
								"true".equals(Util.getJasonValue(versionMapObj,
										"deptAddressFlg", "")));
				// 回退流程
				App.versionControlMap
						.put("backTraceForPhone",
								"true".equals(Util.getJasonValue(versionMapObj,
										"backTraceForPhone", "")));
				// 版本 7.5 控制
				App.versionControlMap
						.put("version7_5ForPhone",
								"true".equals(Util.getJasonValue(versionMapObj,
										"version7_5ForPhone", "")));
			}
			// 系统推送设置用
			String clientSetup = Util.getJasonValue(json, "clientSetup", "");
			// An empty or missing clientSetup leaves the push settings below at their defaults.
			JSONObject clientJson = (clientSetup == null || "".equals(clientSetup))
					? new JSONObject() : new JSONObject(clientSetup);

			// With no clientSetup, or no keys in it, the push window runs from "07" to "22" and
			// the push switch is "1".
			App.settingPushStartTime = Util.getJasonValue(clientJson,
					"pushStartTime", "07");
			App.settingPushEndTime = Util.getJasonValue(clientJson, "pushEndTime",
					"22");

			// 推送开关
			App.pushSwitch = Util.getJasonValue(clientJson, "pushFlg", "1");

			App.autoRegistrationFlg = Util.getJasonValue(clientJson,
					"autoRegistrationFlg", "0");

			// Only "0" turns auto setting off. Any other value, including "1", turns it on.
			if (App.autoRegistrationFlg.equals("0")) {
				App.isAutoSettingFlg = false;
			} else {
				App.isAutoSettingFlg = true;
			}
			// 随机码
			App.randomCode = Util.getJasonValue(json, "randomCode", "");

			// 获取常用功能
			JSONArray jar = json.has("htmlModule") ? json.getJSONArray("htmlModule")
					: new JSONArray();

			// A new list replaces the previous login's list, so entries never build up across
			// logins.
			App.htmlModule = new ArrayList<String>();

			for (int i = 0; i < jar.length(); i++) {
				// Each element must be a JSON string for this cast to succeed.
				App.htmlModule.add((String) jar.get(i));
			}
			
			// getString throws if any of these five keys is missing, which skips setAppBaseKey.
			// For each key, only "1" counts as on.
			if (json.has("chatSetup")) {
				JSONObject chatSetup = json.getJSONObject("chatSetup");
				App.isChatPush = "1".equals(chatSetup.getString("acceptNotificationFlg"));
				App.isChatPushBeep = "1".equals(chatSetup.getString("ringNotificationFlg"));
				App.isChatPushGroupBeep = "1".equals(chatSetup.getString("groupRemindFlg"));
				App.isAcceptChatFromClientFlg = "1".equals(chatSetup.getString("acceptChatFromClientFlg"));
				App.isAcceptChatFromWapFlg = "1".equals(chatSetup.getString("acceptChatFromWapFlg"));
			}
			
			// Runs last, once every other field has been set.
			setAppBaseKey();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "success";
	}
	
	// 由域名去掉协议头、"."和":"生成BASE_KEY
	private void setAppBaseKey(){
		// The scheme prefix is stripped, then the dots and colons are removed, so "host.a:80"
		// after the scheme becomes "hosta80". A domain with neither prefix leaves subStr as "" and
		// BASE_KEY becomes "".
		String oldStr = App.BASE_DOMAIN.toLowerCase();
		String subStr = "";
		if (oldStr.startsWith("http://")) {
			 subStr = oldStr.substring(7);
		} else if (oldStr.startsWith("https://")) {
			subStr = oldStr.substring(8);
		}
		App.BASE_KEY = subStr.replace(".", "").replace(":", "");
		
	}

	/**
	 * 是否集团版本.
	 * 
	 * @return isgroup
	 */
	public boolean isGroup() {
		boolean isGroupFlag = false;
		if (loginService != null) {
			JSONObject result = loginService.isGroup();
			try {
				// The info value is trimmed and lowercased first, so " TRUE " counts as group. Any
				// other value, or an exception, leaves the result false.
				isGroupFlag = "true".equals(Util.getJasonValue(result, "info",
						"").toLowerCase().trim());
				App.Logger.e("HTOA DEBUG TAG:isGroup", "result : " + result);
			} catch (Exception e) {
				e.printStackTrace();
				App.Logger.e("HTOA DEBUG TAG:" + LoginManager.class.getSimpleName(),
						"getLogo occured exception", e);
			}

		}
		return isGroupFlag;
	}
	
	/**
	 * 更新baiduID.
	 * 
	 * @param baiduId
	 *            百度推送id
	 * @return string
	 */
	public String updateBaiduId(String baiduId) {

		// Stays null when there is no service or no response. Otherwise it is the info value, or
		// "" when that is missing.
		String result = null;

		if (loginService != null) {

			JSONObject info = loginService.updateBaiduId(baiduId);
			if (info != null) {
				result = Util.getJasonValue(info, "info", "");
			}
		}
		return result;
	}

}
