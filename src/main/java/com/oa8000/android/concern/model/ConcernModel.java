/*
 * Holds one followed item as plain fields filled through setters. The setters store values
 * unchanged and do no checking or conversion, so time remains a string of milliseconds that
 * callers must parse themselves. The id field holds the followed content, while concernListId
 * identifies the follow record, which is the kind of ID that
 * ConcernService.checkConcernIndexExists takes.
 */
package com.oa8000.android.concern.model;

/**
 * 关注列表的一项
 */
public class ConcernModel {

	/** 关注的内容ID */
	private String id;

	/** 关注ID */
	private String concernListId;

	private String title;

	/** 关注时间（毫秒） */
	private String time;

	private String moduleName;

	private String linkModuleMenuKey;

	private String linkModuleFunctionId;

	private String linkType;

	/**
	 * linkModuleType and linkModuleMenuType use the same names as the filter parameters that
	 * ConcernService sends when it asks for counts and lists.
	 */
	private String linkModuleType;

	private String linkModuleMenuType;

	private String orderId;

	/**
	 * False until it is set.
	 */
	private boolean attachmentFlg;

	private String userId;

	private String userName;

	private String userDept;

	private String userPhotoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConcernListId() {
		return concernListId;
	}

	public void setConcernListId(String concernListId) {
		this.concernListId = concernListId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stored as received, with no check that the value is numeric.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setLinkModuleMenuKey(String linkModuleMenuKey) {
		this.linkModuleMenuKey = linkModuleMenuKey;
	}

	public String getLinkModuleFunctionId() {
		return linkModuleFunctionId;
	}

	public void setLinkModuleFunctionId(String linkModuleFunctionId) {
		this.linkModuleFunctionId = linkModuleFunctionId;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkModuleType() {
		return linkModuleType;
	}

	public void setLinkModuleType(String linkModuleType) {
		this.linkModuleType = linkModuleType;
	}

	public String getLinkModuleMenuType() {
		return linkModuleMenuType;
	}

	public void setLinkModuleMenuType(String linkModuleMenuType) {
		this.linkModuleMenuType = linkModuleMenuType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAttachmentFlg(boolean attachmentFlg) {
		this.attachmentFlg = attachmentFlg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserDept(String userDept) {
		this.userDept = userDept;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
}
