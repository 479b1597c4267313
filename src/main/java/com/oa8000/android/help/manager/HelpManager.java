/*
 * Gets the help page path from HelpService and unwraps the reply. The reply counts as success only
 * when its "type" field is "1", and then the "info" field is returned.
 */
package com.oa8000.android.help.manager;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.help.service.HelpService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 帮助Manager
 */
public class HelpManager extends BaseManager {

	private HelpService helpService;

	public HelpManager() {
		if (helpService == null) {
			helpService = new HelpService();
		}
	}

	/**
	 * 帮助页面所在的路径（以"/"结尾，如 "OAapp/help/"）
	 *
	 * @return 路径；取得失败时为 null
	 */
	public String getHelpSource() {
		String resultString = null;
		if (helpService != null) {
			JSONObject result = helpService.getHelpSource();
			// A null reply or any type other than "1" leaves the result null, and a missing info
			// gives the "" default passed here.
			if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
				resultString = Util.getJasonValue(result, "info", "");
			}
		}
		return resultString;
	}
}
