/*
 * Builds the list of message-center modules the user may use from the home-page service's JSON.
 * For each entry in info.rank, the module name and unread count become a MessageItemModel. Its
 * function entries set the send, read-sent and read-received permissions from the suffix of each
 * FunctionId.
 */
package com.oa8000.android.menu.manager;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.homepage.service.HomePageService;
import com.oa8000.android.message.model.MessageItemModel;
import com.oa8000.android.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单Manager：消息中心的模块列表
 */
public class MenuManager extends BaseManager {

	private HomePageService homePageService;

	public MenuManager() {
		if (homePageService == null) {
			homePageService = new HomePageService();
		}
	}

	/**
	 * 消息中心的模块（有权限的）
	 *
	 * @return 模块列表；无法取得时为 null
	 */
	public List<MessageItemModel> getMainMessageList() {
		List<MessageItemModel> msgModuleList = null;
		if (homePageService != null) {
			JSONObject result = homePageService.getMainMessageList();
			// No reply at all gives null, which is distinct from an empty list when "rank" is
			// empty.
			if (result == null) {
				return null;
			}
			try {
				// The path info.rank must exist; if it does not, getJSONObject throws and the
				// catch below leaves the result null.
				JSONArray jsa = result.getJSONObject("info").getJSONArray("rank");
				msgModuleList = new ArrayList<MessageItemModel>();
				for (int i = 0; i < jsa.length(); i++) {
					// Each element is re-parsed from its text into a fresh JSONObject before
					// fields are read.
					JSONObject moduleJson = new JSONObject(jsa.get(i).toString());
					MessageItemModel item = new MessageItemModel(Util.getJasonValue(moduleJson, "msgModuleName", ""),
							Util.getJasonValue(moduleJson, "msgNum", ""));
					item.setModuleType(Util.getJasonValue(moduleJson, "msgType", ""));
					boolean readReceiveFlag = false;
					boolean readSendFlag = false;
					boolean sendFlag = false;
					// A module without "typeAry" throws here. The catch then returns the modules
					// already added, a partial list with this module left out.
					JSONArray typeArray = moduleJson.getJSONArray("typeAry");
					for (int j = 0; j < typeArray.length(); j++) {
						JSONObject functionJson = new JSONObject(typeArray.get(j).toString());
						String functionId = Util.getJasonValue(functionJson, "FunctionId", "");
						// 001 发送，002 已发，003 已收
						if (functionId.endsWith("001")) {
							item.setSendName(Util.getJasonValue(functionJson, "MenuName", ""));
							item.setFunctionId(functionId);
							sendFlag = true;
						}
						if (functionId.endsWith("002")) {
							item.setSendModuleName(Util.getJasonValue(functionJson, "MenuName", ""));
							item.setSendFunctionId(functionId);
							item.setFunctionId(functionId);
							readSendFlag = true;
						}
						if (functionId.endsWith("003")) {
							item.setReceiveModuleName(Util.getJasonValue(functionJson, "MenuName", ""));
							item.setReceiveFunctionid(functionId);
							item.setFunctionId(functionId);
							readReceiveFlag = true;
						}
					}
					// Flags start false per module, so a permission is only true if a matching
					// function entry exists.
					item.setReadReceiveFlag(readReceiveFlag);
					item.setReadSendFlag(readSendFlag);
					item.setSendFlag(sendFlag);
					msgModuleList.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgModuleList;
	}
}
