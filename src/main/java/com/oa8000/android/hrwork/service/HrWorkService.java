/*
 * SOAP wrappers for attendance: rank lookup, sign submit, own or per-user history, subordinate
 * ids, and address book detail. Each call prints and swallows exceptions and returns null on
 * failure. fetchAddressDetail also stores each reply in the "addressDetail" SharedPreferences
 * under a key per showType. A later call that doesn't ask for an update can then answer from the
 * stored text without a network call.
 */
package com.oa8000.android.hrwork.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人力管理（考勤）服务
 */
public class HrWorkService extends BaseService {

	/**
	 * 获取考勤等级（info：0 无权限，1 IP 不符，其他为考勤等级）
	 */
	public JSONObject getAttendanceRank() {
		JSONObject jsonObject = null;
		try {
			// Sends only an empty otherData; the reply's info field carries the rank or refusal
			// code described above.
			jsonObject = super.getSoapResponse("getAttendanceRank", true,
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 上下班打卡
	 *
	 * @param address 地址
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param flg 打卡类型
	 * @param recordPic 照片的文件ID（逗号分隔）
	 * @param recordMemo 说明
	 */
	public JSONObject setPhoneLocationOnlineTime(String address, String longitude, String latitude, String flg,
			String recordPic, String recordMemo, String otherData) {
		JSONObject jsonObject = null;
		try {
			// Parameters are sent in the listed order: address, longitude, latitude, flg,
			// comma-joined photo ids, memo and otherData.
			jsonObject = super.getSoapResponse("setPhoneLocationOnlineTime", true,
					new ServiceDataObjectModel("address", address),
					new ServiceDataObjectModel("longitude", longitude),
					new ServiceDataObjectModel("latitude", latitude),
					new ServiceDataObjectModel("flg", flg),
					new ServiceDataObjectModel("recordPic", recordPic),
					new ServiceDataObjectModel("recordMemo", recordMemo),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取打卡历史（otherData 为下属的用户ID，空时为本人）
	 */
	public JSONObject getAttendanceHistoryList(String pageNum, String otherData) {
		JSONObject jsonObject = null;
		try {
			// With an empty otherData the history returned is the caller's own; a subordinate's
			// user id returns theirs.
			jsonObject = super.getSoapResponse("getAttendanceHistoryList", true,
					new ServiceDataObjectModel("pageNum", pageNum),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取指定用户的定位历史
	 */
	public JSONObject getAttendanceHistoryList(String userId, String pageNum, String otherData) {
		// This three-argument overload sends a different operation,
		// getAttendanceHistoryListByUserId, than the two-argument one, and the argument count
		// picks which one runs.
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAttendanceHistoryListByUserId", true,
					new ServiceDataObjectModel("userId", userId),
					new ServiceDataObjectModel("pageNum", pageNum),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取当前用户的下属ID（逗号分隔）
	 */
	public JSONObject getSubUserIdList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getSubUserIdList", true,
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取通讯录人员详细：不更新时使用上次保存的结果，否则向服务器取得并保存
	 *
	 * @param showType 显示类型
	 * @param mContext 保存结果的上下文
	 * @param isUpdateAddress 是否更新
	 */
	public JSONObject fetchAddressDetail(int showType, Context mContext, boolean isUpdateAddress) {
		SharedPreferences config = mContext.getSharedPreferences("addressDetail", Context.MODE_PRIVATE);
		// The key depends on showType, so showType 2 reads "addressDetail2". A missing key yields
		// "", which counts as no stored reply.
		String saved = config.getString("addressDetail" + showType, "");
		// The stored reply is used only when no update is asked for and one exists; stored text
		// that fails to parse falls through to the server call.
		if (!isUpdateAddress && !"".equals(saved)) {
			try {
				return new JSONObject(saved);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAddressDetail", true,
					new ServiceDataObjectModel("showType", showType),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a non-null reply is stored, so a failed fetch keeps the earlier saved copy; commit
		// writes synchronously before returning.
		if (jsonObject != null) {
			config.edit().putString("addressDetail" + showType, jsonObject.toString()).commit();
		}
		return jsonObject;
	}
}
