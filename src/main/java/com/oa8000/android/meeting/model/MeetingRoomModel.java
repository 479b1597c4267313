/*
 * Holds one meeting room as a popup-menu entry, with its id and name kept in the inherited
 * PopuItem id and title. Capacity, usage scope, creator details, notes, managers and resources are
 * plain fields. The manager and resource lists are kept as single semicolon-separated strings.
 * checkFlg holds the row's checked state in a list.
 */
package com.oa8000.android.meeting.model;

import com.oa8000.android.popmenu.PopuItem;

/**
 * 会议室：ID与名称即弹出菜单项的ID与标题；容纳人数、使用范围、创建人、管理员和资源。
 */
public class MeetingRoomModel extends PopuItem {

	private static final long serialVersionUID = 1L;
	/** 容纳人数 **/
	private String roomAccommodateNum;
	/** 使用范围(allowUserFlag) **/
	private int allowedScope;
	/** 创建人ID **/
	private String roomCreaterId;
	/** 创建人 **/
	private String roomCreaterName;
	/** 创建人部门 **/
	private String roomCreaterDept;
	/** 创建人头像 **/
	private String roomCreaterPhotoUrl;
	/** 说明 **/
	private String roomInstructions;
	/** ";"分隔的管理员 **/
	private String roomManagerName;
	/** ";"分隔的管理员ID **/
	private String roomManagerId;
	/** ";"分隔的资源名 **/
	private String roomResourceListStr;
	/** 列表中选中 **/
	private boolean checkFlg;

	/**
	 * There is no separate room-id field; reading or writing here changes the PopuItem id, which
	 * is also what the popup menu uses.
	 */
	public String getMeetingRoomId() {
		return getId();
	}

	public void setMeetingRoomId(String meetingRoomId) {
		setId(meetingRoomId);
	}

	/**
	 * The room name is the PopuItem title, so renaming the room also changes the text the menu
	 * shows.
	 */
	public String getMeetingRoomName() {
		return getTitle();
	}

	public void setMeetingRoomName(String meetingRoomName) {
		setTitle(meetingRoomName);
	}

	/**
	 * Capacity stays text as received; parse it before comparing it with a number of attendees.
	 */
	public String getRoomAccommodateNum() {
		return roomAccommodateNum;
	}

	public void setRoomAccommodateNum(String roomAccommodateNum) {
		this.roomAccommodateNum = roomAccommodateNum;
	}

	/**
	 * The scope is an integer code passed through as received; this class gives its values no
	 * meaning.
	 */
	public int getAllowedScope() {
		return allowedScope;
	}

	public void setAllowedScope(int allowedScope) {
		this.allowedScope = allowedScope;
	}

	public String getRoomCreaterId() {
		return roomCreaterId;
	}

	public void setRoomCreaterId(String roomCreaterId) {
		this.roomCreaterId = roomCreaterId;
	}

	public String getRoomCreaterName() {
		return roomCreaterName;
	}

	public void setRoomCreaterName(String roomCreaterName) {
		this.roomCreaterName = roomCreaterName;
	}

	public String getRoomCreaterDept() {
		return roomCreaterDept;
	}

	public void setRoomCreaterDept(String roomCreaterDept) {
		this.roomCreaterDept = roomCreaterDept;
	}

	public String getRoomCreaterPhotoUrl() {
		return roomCreaterPhotoUrl;
	}

	public void setRoomCreaterPhotoUrl(String roomCreaterPhotoUrl) {
		this.roomCreaterPhotoUrl = roomCreaterPhotoUrl;
	}

	public String getRoomInstructions() {
		return roomInstructions;
	}

	public void setRoomInstructions(String roomInstructions) {
		this.roomInstructions = roomInstructions;
	}

	/**
	 * Several managers arrive as one string, for example "A;B"; split on ";" to get the separate
	 * names.
	 */
	public String getRoomManagerName() {
		return roomManagerName;
	}

	public void setRoomManagerName(String roomManagerName) {
		this.roomManagerName = roomManagerName;
	}

	public void setRoomManagerId(String roomManagerId) {
		this.roomManagerId = roomManagerId;
	}

	/**
	 * Resource names stay one semicolon-separated string and are never turned into
	 * MeetingResourceModel items here.
	 */
	public String getRoomResourceListStr() {
		return roomResourceListStr;
	}

	public void setRoomResourceListStr(String roomResourceListStr) {
		this.roomResourceListStr = roomResourceListStr;
	}

	/**
	 * checkFlg belongs to the list row only; setting it changes no other field.
	 */
	public boolean isCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}
}
