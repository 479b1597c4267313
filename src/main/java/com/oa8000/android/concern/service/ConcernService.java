/*
 * Wraps the follow-related SOAP operations. Each method sends one named operation through
 * BaseService.getSoapResponse, passes its arguments as name/value models, and returns the JSON
 * reply. Any exception is printed and swallowed, so a null result means the call failed, and
 * callers must check for null before reading fields.
 */
package com.oa8000.android.concern.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 关注服务
 */
public class ConcernService extends BaseService {

	/**
	 * 根据类型查询关注数量
	 */
	public JSONObject getConcernNum(String linkModuleMenuType, String linkModuleType, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The model names are the parameter keys the operation receives; every method here
			// passes true as the second argument in the same way.
			jsonObject = super.getSoapResponse("getConcernNum", true,
					new ServiceDataObjectModel("linkModuleMenuType", linkModuleMenuType),
					new ServiceDataObjectModel("linkModuleType", linkModuleType),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			// A failure produces null instead of an exception.
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取工作待办数
	 */
	public JSONObject getMainUnDoNum(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getMainUnDoNum", true, new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取关注父分类
	 */
	public JSONObject getConcernParentCategoryList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getConcernParentCategoryList", true,
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取关注列表
	 */
	public JSONObject getConcernList(String linkModuleMenuType, String linkModuleType, String searchModelList,
			Integer pageNum, String orderName, String orderType, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getConcernList", true,
					new ServiceDataObjectModel("linkModuleMenuType", linkModuleMenuType),
					new ServiceDataObjectModel("linkModuleType", linkModuleType),
					new ServiceDataObjectModel("searchModelList", searchModelList),
					new ServiceDataObjectModel("pageNum", pageNum), new ServiceDataObjectModel("orderName", orderName),
					new ServiceDataObjectModel("orderType", orderType), new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 判定关注是否仍存在
	 */
	public JSONObject checkConcernIndexExists(String concernListIds, String otherData) {
		JSONObject jsonObject = null;
		try {
			// concernListIds is sent as one string, so the caller must already have joined several
			// IDs into it.
			jsonObject = super.getSoapResponse("checkConcernIndexExists", true,
					new ServiceDataObjectModel("concernListIds", concernListIds),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
