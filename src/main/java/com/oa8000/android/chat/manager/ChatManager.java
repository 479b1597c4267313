/*
 * Turns ChatService JSON replies into contact and group models and short result strings for the
 * chat screens. Each public call checks chatService, calls one service method, then parses the
 * reply: lists and maps come back null when there is no reply, and write operations go through
 * getInfo, which returns the server's info only when type is "1". Department-based address lists
 * are delegated to ContactManager, whose latest query also feeds returnRootName and getdeptNum.
 * When a Context is given, failed writes show the server's message as a toast and group members
 * get their image path from the base class.
 */
package com.oa8000.android.chat.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.chat.service.ChatService;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天管理：把 ChatService 返回的 JSON 转成通讯录人员、群组等模型。
 * 失败时返回 null（列表）或 false。
 */
public class ChatManager extends BaseManager {
	/**
	 * 聊天服务类
	 */
	private ChatService chatService;

	/** 通讯录（全部人员、按部门）交给通讯录管理 */
	private ContactManager contactManager = new ContactManager();

	public ChatManager() {
		// Field initializers leave chatService null at this point, so each manager builds its own
		// service here.
		if (chatService == null) {
			chatService = new ChatService();
		}
	}

	public ChatManager(Context mContext) {
		// Runs the no-arg constructor first, so the service exists before the context is stored.
		this();
		this.mContext = mContext;
	}

	/**
	 * 获取通讯录全部人员
	 *
	 * @param showType 显示类型
	 * @return 以人员ID为key的人员Map，失败时为 null
	 */
	public HashMap<String, ContactModel> fetchChatAddressDetail(int showType) {
		HashMap<String, ContactModel> contactMap = null;
		if (chatService != null) {
			JSONObject result = chatService.getAddressDetail(showType, "");
			if (result != null) {
				try {
					// info holds an object as text and its unDelete array holds the contacts; a
					// missing info key parses "" and throws, so the method returns null.
					JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
					JSONArray ja = new JSONArray(Util.getJasonValue(info, "unDelete", "[]"));
					// The map is created before the loop, so an error on a later entry returns the
					// contacts read so far; a repeated id keeps the last contact read under it.
					contactMap = new HashMap<String, ContactModel>();
					for (int i = 0; i < ja.length(); i++) {
						ContactModel contact = contactManager.getContactModel(ja.getJSONObject(i));
						contactMap.put(contact.getId(), contact);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return contactMap;
	}

	/**
	 * 按部门获取通讯录：先是下级部门（ID为 "deptOption"），然后是本部门人员
	 *
	 * @param category 通讯录类型
	 * @param searchModelList 检索条件（deptId）
	 * @return 部门和人员列表，失败时为 null
	 */
	public List<ContactModel> getChatAddressListByDeptId(int category, String searchModelList) {
		return contactManager.getAddressListByDeptId(category, searchModelList);
	}

	/**
	 * 最近一次按部门获取的根部门名称
	 */
	public String returnRootName() {
		return contactManager.returnRootName();
	}

	/**
	 * 最近一次按部门获取的列表中部门的个数
	 */
	public int getdeptNum() {
		return contactManager.getdeptNum();
	}

	/**
	 * 获取群组一览
	 */
	public List<ChatNewItemModel> getGroupList(String otherData) {
		if (chatService == null) {
			return null;
		}
		return getGroupModelList(chatService.getGroupList(otherData));
	}

	/**
	 * 获取会话组一览
	 */
	public List<ChatNewItemModel> getDiscussionGroupList(String otherData) {
		if (chatService == null) {
			return null;
		}
		return getGroupModelList(chatService.getDiscussionGroupList(otherData));
	}

	/**
	 * 获取群组（会话组）的人员
	 */
	public List<ContactModel> getGroupUserList(String groupId, String otherData) {
		List<ContactModel> list = null;
		if (chatService != null) {
			JSONObject result = chatService.getGroupUserList(groupId, otherData);
			if (result != null) {
				try {
					JSONArray ja = new JSONArray(Util.getJasonValue(result, "info", "[]"));
					list = new ArrayList<ContactModel>();
					for (int i = 0; i < ja.length(); i++) {
						ContactModel contact = contactManager.getContactModel(ja.getJSONObject(i));
						// Image paths are only looked up when a Context was given; without one
						// each contact keeps whatever getContactModel set.
						if (mContext != null) {
							contact.setImagePath(super.exeGetContactInfo(contact.getId()).get("imagePath"));
						}
						list.add(contact);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 创建会话组
	 *
	 * @return 新会话组ID，失败时为 null
	 */
	public String addDiscussionGroup(String groupName) {
		if (chatService == null) {
			return null;
		}
		// Sent with empty otherData; the new group's id is the reply's info.
		return getInfo(chatService.addDiscussionGroup(groupName, ""));
	}

	/**
	 * 添加多个人员（ID用逗号分隔）到会话组
	 *
	 * @return 成功时为服务器的 info，失败时为 null
	 */
	public String addMoreUserInUserGroup(String userIdList, String groupId) {
		if (chatService == null) {
			return null;
		}
		return getInfo(chatService.addMoreUserInUserGroup(userIdList, groupId, ""));
	}

	/**
	 * 修改会话组名称
	 *
	 * @return 成功时为服务器的 info，失败时为 null
	 */
	public String renameUserGroup(String groupId, String groupName) {
		if (chatService == null) {
			return null;
		}
		return getInfo(chatService.renameUserGroup(groupId, groupName, ""));
	}

	/**
	 * 从会话组中移除人员
	 *
	 * @return 成功时为服务器的 info，失败时为 null
	 */
	public String removeGroupUser(String removeUserId, String groupId) {
		if (chatService == null) {
			return null;
		}
		return getInfo(chatService.removeGroupUser(removeUserId, groupId, ""));
	}

	/**
	 * 保存聊天设置
	 *
	 * @return 服务器保存成功时为 true
	 */
	public boolean saveChatSetting(boolean isChatPush, boolean isChatPushBeep, boolean isChatPushGroupBeep,
			boolean isAcceptChatFromWapFlg, boolean isAcceptChatFromClientFlg, String otherData) {
		if (chatService == null) {
			return false;
		}
		// Each flag is sent as "1" for true and "0" for false, e.g. (true, false) becomes ("1",
		// "0").
		JSONObject result = chatService.saveChatSetting(isChatPush ? "1" : "0", isChatPushBeep ? "1" : "0",
				isChatPushGroupBeep ? "1" : "0", isAcceptChatFromWapFlg ? "1" : "0",
				isAcceptChatFromClientFlg ? "1" : "0", otherData);
		// Only a reply whose type is "1" counts; no reply or any other type gives false.
		return result != null && "1".equals(Util.getJasonValue(result, "type", ""));
	}

	/**
	 * 上传聊天图片（type 1）或声音（type 2）
	 *
	 * @return 服务器的原文（JSON），失败时为 null
	 */
	public String uploadImageFileForWapChat(byte[] fileContent, String sender, String receiver, String groupId,
			String type, String voiceLength, String chatId) {
		if (chatService == null) {
			return null;
		}
		return chatService.uploadImageFileForWapChat(fileContent, sender, receiver, groupId, type, voiceLength,
				chatId);
	}

	/**
	 * 发送位置消息
	 *
	 * @param longAndLan 经度;纬度
	 * @return 服务器的原文（JSON），失败时为 null
	 */
	public String sendLocationForChat(String sender, String receiver, String groupId, String longAndLan,
			String location, String chatId) {
		if (chatService == null) {
			return null;
		}
		return chatService.sendLocationForChat(sender, receiver, groupId, longAndLan, location, chatId);
	}

	/**
	 * 成功（type 1）时返回 info，否则显示服务器的说明并返回 null
	 */
	private String getInfo(JSONObject result) {
		// Example: type "1" with info "g9" returns "g9"; type "1" without info returns "".
		if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
			return Util.getJasonValue(result, "info", "");
		}
		// 服务器拒绝时显示其说明
		if (result != null && mContext != null && !"".equals(Util.getJasonValue(result, "info", ""))) {
			CommToast.show(mContext, Util.getJasonValue(result, "info", ""));
		}
		return null;
	}

	/**
	 * 群组 JSON（info 为数组）转为会话列表项
	 */
	private List<ChatNewItemModel> getGroupModelList(JSONObject result) {
		List<ChatNewItemModel> list = null;
		if (result != null) {
			try {
				JSONArray ja = new JSONArray(Util.getJasonValue(result, "info", "[]"));
				// Created before the items are read, so a malformed entry returns the groups
				// before it; a missing info key defaults to "[]" and yields an empty list.
				list = new ArrayList<ChatNewItemModel>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					ChatNewItemModel item = new ChatNewItemModel();
					String groupId = Util.getJasonValue(jo, "groupId", "");
					// The id joins the current user id and the group id, e.g. user "u1" and group
					// "g7" give "u1g7", the key form of the conversation list.
					item.setId(App.USER_ID + groupId);
					item.setUserId(App.USER_ID);
					item.setGroupId(groupId);
					item.setGroupName(Util.getJasonValue(jo, "groupName", ""));
					item.setImagePath(Util.getJasonValue(jo, "imagePath", ""));
					// Marked as a group row ("1") with no unread messages.
					item.setTypeFlg("1");
					item.setUncheckNum("0");
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
