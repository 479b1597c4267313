/*
 * Makes the getHelpSource SOAP call with an empty otherData parameter and returns the JSON reply.
 */
package com.oa8000.android.help.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 帮助服务
 */
public class HelpService extends BaseService {

	/**
	 * 帮助页面所在的路径
	 */
	public JSONObject getHelpSource() {
		JSONObject jsonObject = null;
		try {
			// Any exception is printed and swallowed, so callers get null on failure.
			jsonObject = super.getSoapResponse("getHelpSource", true, new ServiceDataObjectModel("otherData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
