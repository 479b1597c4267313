/*
 * Wraps the contact-book SOAP operations of the server. Each method packs its arguments as named
 * ServiceDataObjectModel parameters and calls the inherited getSoapResponse with the operation
 * name; getImgStream calls getSoapResponseBybyte instead. Any exception is printed and swallowed,
 * so every method returns null on failure and callers must check for it. Only fetchAddressDetail
 * keeps state between calls: it caches the full-list JSON text in the private "addressDetail"
 * SharedPreferences file, one entry per showType, and answers from that entry unless an update is
 * requested.
 */
package com.oa8000.android.contact.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：通讯录的Soap服务类
 */
public class ContactService extends BaseService {

	/**
	 * 获取通讯录全部人员；不更新且本机存有上次的结果时直接返回存的结果
	 *
	 * @param showType 显示类型
	 * @param mContext 保存结果的上下文
	 * @param isUpdateAddress 是否从服务器重新取得
	 */
	public JSONObject fetchAddressDetail(int showType, Context mContext, boolean isUpdateAddress) {
		// The preferences file and the key prefix are both "addressDetail", and the key is
		// suffixed with showType, so showType 1 is stored under "addressDetail1" and each show
		// type has its own entry.
		SharedPreferences config = mContext.getSharedPreferences("addressDetail", Context.MODE_PRIVATE);
		String saved = config.getString("addressDetail" + showType, "");
		// An empty saved string counts as no cache, because "" is also the default when the key is
		// absent.
		if (!isUpdateAddress && !"".equals(saved)) {
			try {
				return new JSONObject(saved);
			} catch (JSONException e) {
				// A saved entry that no longer parses is only printed here; control falls through
				// to the server call, so the broken entry is overwritten by the next successful
				// fetch.
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = null;
		try {
			// Unlike the other methods, otherData is always sent as "" here rather than taken from
			// the caller.
			jsonObject = super.getSoapResponse("getAddressDetail", true, new ServiceDataObjectModel("showType", showType),
					new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a non-null response is written back. If the fetch fails, the earlier cached text
		// stays in place, but this call still returns null even though a cached copy exists.
		if (jsonObject != null) {
			// commit() writes synchronously and returns only after the write finishes. The stored
			// value is the response's toString() text, which is what the early-return branch
			// parses back.
			config.edit().putString("addressDetail" + showType, jsonObject.toString()).commit();
		}
		return jsonObject;
	}

	// 通讯录目录权限（有权限的通讯录类别）
	public JSONObject getAddressMenuRankList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAddressMenuRankList", true, new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 各通讯录类别的名称
	public JSONObject getAddressListName(int category, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAddressListName", true, new ServiceDataObjectModel("category", category),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 通讯录人员列表（category 0:公共 1:个人 2:公司）
	public JSONObject getAddressList(int category, String searchModelList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The category number goes out as an int parameter, and searchModelList goes out
			// unchanged as one string; it is not parsed on the client.
			jsonObject = super.getSoapResponse("getAddressList", true, new ServiceDataObjectModel("category", category),
					new ServiceDataObjectModel("searchModelList", searchModelList), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 按部门获取通讯录（下级部门和本部门人员）
	public JSONObject getAddressListByDeptId(int category, String searchModelList, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getAddressListByDeptId", true, new ServiceDataObjectModel("category", category),
					new ServiceDataObjectModel("searchModelList", searchModelList), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 人员的详细信息（以分号分隔的ID）
	public JSONObject getAddressDetailInfo(String addressListDetailIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The semicolon-separated ID list is sent as a single string and is not split here.
			jsonObject = super.getSoapResponse("getAddressDetailInfo", true, new ServiceDataObjectModel("addressListDetailIdList",
					addressListDetailIdList), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 删除联系人（以分号分隔的ID）
	public JSONObject deleteAddressDetail(String addressListDetailIdList, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("deleteAddressDetail", true, new ServiceDataObjectModel("addressListDetailIdList",
					addressListDetailIdList), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 新建或修改联系人（addressListDetailId 为空时新建）
	public JSONObject saveAddressListDetail(String addressListDetailId, String categoryId, String personnelName,
			String personnelAppellation, String personnelCompany, String personnelDeptment, String personalEmail,
			String businessEmail, String otherEmail, String personalTel, String businessTel, String personnelFax,
			String personnelMobile, String otherTel, String businessAddress, String businessPostcode, String personalAddress,
			String personalPostcode, String businessWeb, String personalWeb, String birthDay, String personnelMemo,
			int categoryNum, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The parameters are sent under these exact names and in this order. categoryNum is
			// the only int among them; every other field is passed as a string, including
			// birthDay.
			jsonObject = super.getSoapResponse("saveAddressListDetail", true,
					new ServiceDataObjectModel("addressListDetailId", addressListDetailId),
					new ServiceDataObjectModel("categoryId", categoryId),
					new ServiceDataObjectModel("personnelName", personnelName),
					new ServiceDataObjectModel("personnelAppellation", personnelAppellation),
					new ServiceDataObjectModel("personnelCompany", personnelCompany),
					new ServiceDataObjectModel("personnelDeptment", personnelDeptment),
					new ServiceDataObjectModel("personalEmail", personalEmail),
					new ServiceDataObjectModel("businessEmail", businessEmail),
					new ServiceDataObjectModel("otherEmail", otherEmail),
					new ServiceDataObjectModel("personalTel", personalTel),
					new ServiceDataObjectModel("businessTel", businessTel),
					new ServiceDataObjectModel("personnelFax", personnelFax),
					new ServiceDataObjectModel("personnelMobile", personnelMobile),
					new ServiceDataObjectModel("otherTel", otherTel),
					new ServiceDataObjectModel("businessAddress", businessAddress),
					new ServiceDataObjectModel("businessPostcode", businessPostcode),
					new ServiceDataObjectModel("personalAddress", personalAddress),
					new ServiceDataObjectModel("personalPostcode", personalPostcode),
					new ServiceDataObjectModel("businessWeb", businessWeb),
					new ServiceDataObjectModel("personalWeb", personalWeb),
					new ServiceDataObjectModel("birthDay", birthDay),
					new ServiceDataObjectModel("personnelMemo", personnelMemo),
					new ServiceDataObjectModel("categoryNum", categoryNum),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 联系人头像的附件信息
	public JSONObject getNormalAddressImageInfo(String addressListDetailId, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getNormalAddressImageInfo", true, new ServiceDataObjectModel("addressListDetailId",
					addressListDetailId), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 用户头像的字节
	public byte[] getImgStream(String userId) {
		byte[] result = null;
		try {
			// The server parameter is named "imgUserId", not "userId". The photo comes back as raw
			// bytes, and on any failure the result is null.
			result = super.getSoapResponseBybyte("getImgStream", true, new ServiceDataObjectModel("imgUserId", userId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
