/*
 * Mutable bean for one pending or unread entry, filled through setters and read by the undo list
 * adapter and its activity. Every field starts as null, false or 0 until it is set.
 */
package com.oa8000.android.homepage.model;

/**
 * 待办、未读列表的一项
 */
public class UndoItemModel {

	private String id;

	private String title;

	private String personId;

	private String personName;

	private String moduleType;

	private String moduleName;

	/** 待办数 */
	private String undoNum;

	private String linkType;

	private String linkId;

	private String traceHandoutId;

	/** 是否有手机表单 */
	private boolean hasPhoneFormFlg;

	private int traceMark;

	/** 是否协同 */
	private boolean cooperateFlg;

	private String pageId;

	private String parameters;

	/**
	 * Holds either epoch milliseconds as a digit string or ready-made text. The list adapter
	 * formats only the digit form and shows anything else as it is.
	 */
	private String time;

	/**
	 * Read as a local file path by the list adapter. A null, empty or unreadable path falls back
	 * to the default avatar.
	 */
	private String photoUrl;

	private String groupId;

	private String groupName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * Shown as the row heading in the list adapter.
	 */
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Shown verbatim in the row's count field, with no hiding of "0" or empty values, unlike the
	 * home grid badge.
	 */
	public String getUndoNum() {
		return undoNum;
	}

	public void setUndoNum(String undoNum) {
		this.undoNum = undoNum;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getTraceHandoutId() {
		return traceHandoutId;
	}

	public void setTraceHandoutId(String traceHandoutId) {
		this.traceHandoutId = traceHandoutId;
	}

	public boolean isHasPhoneFormFlg() {
		return hasPhoneFormFlg;
	}

	public void setHasPhoneFormFlg(boolean hasPhoneFormFlg) {
		this.hasPhoneFormFlg = hasPhoneFormFlg;
	}

	public int getTraceMark() {
		return traceMark;
	}

	public void setTraceMark(int traceMark) {
		this.traceMark = traceMark;
	}

	public boolean isCooperateFlg() {
		return cooperateFlg;
	}

	public void setCooperateFlg(boolean cooperateFlg) {
		this.cooperateFlg = cooperateFlg;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
