/*
 * Holds one row of the meeting-minutes list: the minutes id, the meeting it belongs to, the
 * recorder's identity, department and photo, and the record time. Send state, follow state and
 * attachment presence are flags. Values are kept exactly as received; the only derivations are the
 * documented encodings of time and send state.
 */
package com.oa8000.android.meeting.model;

/**
 * 会议纪要列表的一项：所属会议、记录人、记录时间、发送和关注状态。
 */
public class MeetingSummaryModel {

	/** 纪要ID **/
	private String meetingSummaryId;
	/** 会议ID **/
	private String meetingId;
	/** 会议主题 **/
	private String meetingTopic;
	/** 已关注 **/
	private boolean concernFlg;
	/** 有附件 **/
	private boolean hasAttachment;
	/** 记录时间(毫秒) **/
	private String summaryRecordTime;
	/** 已发送为"true" **/
	private String sendState;
	/** 记录人ID **/
	private String summaryRecorderId;
	/** 记录人 **/
	private String summaryRecorderName;
	/** 记录人部门 **/
	private String summaryRecorderDept;
	/** 记录人头像 **/
	private String recorderPhotoUrl;
	/** 列表中选中 **/
	private boolean checkFlg;

	/**
	 * The minutes id and the meetingId below are separate keys: one meeting may be referred to by
	 * several minutes rows.
	 */
	public String getMeetingSummaryId() {
		return meetingSummaryId;
	}

	public void setMeetingSummaryId(String meetingSummaryId) {
		this.meetingSummaryId = meetingSummaryId;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeetingTopic() {
		return meetingTopic;
	}

	public void setMeetingTopic(String meetingTopic) {
		this.meetingTopic = meetingTopic;
	}

	/**
	 * concernFlg is already a boolean here, unlike sendState, which stays a string.
	 */
	public boolean isConcernFlg() {
		return concernFlg;
	}

	public void setConcernFlg(boolean concernFlg) {
		this.concernFlg = concernFlg;
	}

	public boolean isHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	/**
	 * The time is epoch milliseconds held as a string, for example "1700000000000". Convert it
	 * with Long.parseLong before formatting or comparing, because string order differs from
	 * numeric order when lengths differ.
	 */
	public String getSummaryRecordTime() {
		return summaryRecordTime;
	}

	public void setSummaryRecordTime(String summaryRecordTime) {
		this.summaryRecordTime = summaryRecordTime;
	}

	/**
	 * Sent minutes carry the string "true". Compare with "true".equals(sendState), which also
	 * treats null as not sent.
	 */
	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public String getSummaryRecorderId() {
		return summaryRecorderId;
	}

	public void setSummaryRecorderId(String summaryRecorderId) {
		this.summaryRecorderId = summaryRecorderId;
	}

	public String getSummaryRecorderName() {
		return summaryRecorderName;
	}

	public void setSummaryRecorderName(String summaryRecorderName) {
		this.summaryRecorderName = summaryRecorderName;
	}

	public String getSummaryRecorderDept() {
		return summaryRecorderDept;
	}

	public void setSummaryRecorderDept(String summaryRecorderDept) {
		this.summaryRecorderDept = summaryRecorderDept;
	}

	/**
	 * The photo URL is stored as received; turning it into a full address is left to the caller.
	 */
	public String getRecorderPhotoUrl() {
		return recorderPhotoUrl;
	}

	public void setRecorderPhotoUrl(String recorderPhotoUrl) {
		this.recorderPhotoUrl = recorderPhotoUrl;
	}

	/**
	 * checkFlg only tracks whether the row is checked in a list.
	 */
	public boolean isCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}
}
