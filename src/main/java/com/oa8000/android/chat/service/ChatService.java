/*
 * Wraps each chat operation of the remote SOAP service in one method. Every method names the
 * remote operation, passes true and its arguments as named ServiceDataObjectModel values to a
 * BaseService helper, and catches any exception by printing it and returning null. Most replies
 * come back as a JSONObject; the image, voice and location uploads use the string variant and
 * return the reply text unparsed, which ChatManager passes on unchanged.
 */
package com.oa8000.android.chat.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;
import com.oa8000.android.util.Base64;

import org.json.JSONObject;

/**
 * 聊天服务：通讯录、群组、会话组、聊天设置、图片/声音/位置消息的上传
 */
public class ChatService extends BaseService {

	/**
	 * 获取通讯录人员详细
	 *
	 * @param showType 显示类型
	 * @param otherData 其他参数
	 * @return [type]返回类型，info返回值
	 */
	public JSONObject getAddressDetail(int showType, String otherData) {
		// Stays null if the call throws, so a network or parse failure reaches the caller as null.
		JSONObject jsonObject = null;
		try {
			// showType is sent as an int, the only numeric argument in this class.
			jsonObject = super.getSoapResponse("getAddressDetail", true,
					new ServiceDataObjectModel("showType", showType),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取群组一览
	 */
	public JSONObject getGroupList(String otherData) {
		JSONObject jsonObject = null;
		try {
			// The remote operation here is getChatGroupList, which differs from this method's
			// name.
			jsonObject = super.getSoapResponse("getChatGroupList", true,
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取会话组一览
	 */
	public JSONObject getDiscussionGroupList(String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("getDiscussionGroupList", true,
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取群组（会话组）人员
	 */
	public JSONObject getGroupUserList(String groupId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// The same operation serves groups and discussion groups; groupId picks which.
			jsonObject = super.getSoapResponse("getGroupUserList", true,
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 创建会话组
	 */
	public JSONObject addDiscussionGroup(String groupName, String otherData) {
		JSONObject jsonObject = null;
		try {
			// On success the reply's info carries the new group's id, which ChatManager.getInfo
			// extracts.
			jsonObject = super.getSoapResponse("addDiscussionGroup", true,
					new ServiceDataObjectModel("groupName", groupName),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 添加多个人员到会话组
	 */
	public JSONObject addMoreUserInUserGroup(String userIdList, String groupId, String otherData) {
		JSONObject jsonObject = null;
		try {
			// All ids travel together in the single userIdList string.
			jsonObject = super.getSoapResponse("addMoreUserInUserGroup", true,
					new ServiceDataObjectModel("userIdList", userIdList),
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 修改会话组名称
	 */
	public JSONObject renameUserGroup(String groupId, String groupName, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("renameUserGroup", true,
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("groupName", groupName),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 从会话组中移除人员
	 */
	public JSONObject removeGroupUser(String removeUserId, String groupId, String otherData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = super.getSoapResponse("removeGroupUser", true,
					new ServiceDataObjectModel("removeUserId", removeUserId),
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 保存聊天设置（各项为 "1" 或 "0"）
	 */
	public JSONObject saveChatSetting(String acceptNotificationFlg, String ringNotificationFlg,
			String groupRemindFlg, String acceptChatFromWapFlg, String acceptChatFromClientFlg,
			String otherData) {
		JSONObject jsonObject = null;
		try {
			// Settings go as six strings; ChatManager turns its booleans into "1" or "0" before
			// calling.
			jsonObject = super.getSoapResponse("saveChatSetting", true,
					new ServiceDataObjectModel("acceptNotificationFlg", acceptNotificationFlg),
					new ServiceDataObjectModel("ringNotificationFlg", ringNotificationFlg),
					new ServiceDataObjectModel("groupRemindFlg", groupRemindFlg),
					new ServiceDataObjectModel("acceptChatFromWapFlg", acceptChatFromWapFlg),
					new ServiceDataObjectModel("acceptChatFromClientFlg", acceptChatFromClientFlg),
					new ServiceDataObjectModel("otherData", otherData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 上传聊天图片或声音（文件内容以 Base64 文本发送），返回服务器的原文
	 *
	 * @param type 1 图片 2 声音
	 * @param voiceLength 声音长度（秒）
	 * @param chatId 本地消息ID
	 */
	public String uploadImageFileForWapChat(byte[] fileContent, String sender, String receiver,
			String groupId, String type, String voiceLength, String chatId) {
		String result = null;
		try {
			// The file bytes are Base64-encoded so they travel as text; every 3 bytes become 4
			// characters, so a 30,000-byte clip is sent as about 40,000 characters.
			result = super.getSoapResponseByString("uploadImageFileForWapChat", true,
					new ServiceDataObjectModel("fileContent", Base64.encodeBytes(fileContent)),
					new ServiceDataObjectModel("sender", sender),
					new ServiceDataObjectModel("receiver", receiver),
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("type", type),
					new ServiceDataObjectModel("voiceLength", voiceLength),
					new ServiceDataObjectModel("chatId", chatId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送位置消息，返回服务器的原文
	 *
	 * @param longAndLan 经度;纬度
	 * @param location 地址
	 */
	public String sendLocationForChat(String sender, String receiver, String groupId,
			String longAndLan, String location, String chatId) {
		String result = null;
		try {
			// The coordinates go as one string, longitude first, e.g. "116.4;39.9".
			result = super.getSoapResponseByString("sendLocationForChat", true,
					new ServiceDataObjectModel("sender", sender),
					new ServiceDataObjectModel("receiver", receiver),
					new ServiceDataObjectModel("groupId", groupId),
					new ServiceDataObjectModel("longAndLan", longAndLan),
					new ServiceDataObjectModel("location", location),
					new ServiceDataObjectModel("chatId", chatId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
