/*
 * Holds one schedule entry as read from the server or from the local store, with plain getters and
 * setters. An instance also serves as a Comparator that orders entries by start time, and clone
 * gives a shallow copy. Several fields start at the same values that ScheduleManager.toCalendar
 * uses for absent keys.
 */
package com.oa8000.android.schedule.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * 日程数据模型：服务器与本地日程库的一条日程。
 * 作为比较器使用时按开始时间排序。
 */
public class CalendarVOModel implements Comparator<CalendarVOModel>, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/** 日程明细ID **/
	private String calendarDetailId;
	/** 周期日程的根为"ROOT"，周期中的一次为根的ID **/
	private String parentId;
	/** 所属用户 **/
	private String userId;
	private String userName;
	/** 创建人 **/
	private String author;
	/** 内容 **/
	private String memo;
	/**
	 * Must be non-null on both entries whenever two instances are compared.
	 */
	private Date startTime;
	private Date overTime;
	/** 周期日程在某天显示的时间 **/
	private Date showTime;
	private Date actualEndTime;
	/** 0不重复 1每天 2每周 3每月 **/
	private Integer calendarCircleType;
	/** 每周的星期(1-7)或每月的日(1-28) **/
	private int calendarCircleDetail;
	/** 周期日程每次的时长(分钟) **/
	private int awokeTimeslice;
	/**
	 * This default and the ones below for state, important and awokeConfig match toCalendar's
	 * fallbacks, so a fresh instance looks like an entry whose server reply lacked those keys.
	 */
	private Integer isFullDayCalendar = 0;
	/** 1已完成 **/
	private Integer state = 0;
	/** 2重要 **/
	private Integer important = 1;
	/** 六位提醒标识 **/
	private String awokeConfig = "000000";
	/**
	 * Null when the server omits the value, since toCalendar maps "" to null.
	 */
	private Integer awokeStartBefore;
	private Integer awokeEndBefore;
	private Integer awokeAfterTimeout;
	/** -1 周期中被删除的一次 **/
	private Integer flag;
	/** "meeting"表示会议日程 **/
	private String pageId;
	/** 会议日程的会议ID **/
	private String parameters;
	/** 空数据占位 **/
	private boolean nullFlg;

	/**
	 * Negative when lhs starts earlier. A null start time on either side throws
	 * NullPointerException, and the comparator instance's own fields play no part.
	 */
	@Override
	public int compare(CalendarVOModel lhs, CalendarVOModel rhs) {
		return lhs.getStartTime().compareTo(rhs.getStartTime());
	}

	/**
	 * Object.clone copies references, so the copy and the original share the same Date objects.
	 * Replacing a field on one leaves the other untouched, but changing a shared Date in place
	 * changes both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getCalendarDetailId() {
		return calendarDetailId;
	}

	public void setCalendarDetailId(String calendarDetailId) {
		this.calendarDetailId = calendarDetailId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getOverTime() {
		return overTime;
	}

	public void setOverTime(Date overTime) {
		this.overTime = overTime;
	}

	/**
	 * Stores the time a recurring entry shows on a given day; compare ignores it and uses
	 * startTime.
	 */
	public void setShowTime(Date showTime) {
		this.showTime = showTime;
	}

	public Date getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(Date actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	/**
	 * Null on a fresh instance until it is set, so unboxing it to int before then throws
	 * NullPointerException.
	 */
	public Integer getCalendarCircleType() {
		return calendarCircleType;
	}

	public void setCalendarCircleType(Integer calendarCircleType) {
		this.calendarCircleType = calendarCircleType;
	}

	/**
	 * A plain int, so it reads 0 when never set, unlike the Integer cycle type.
	 */
	public int getCalendarCircleDetail() {
		return calendarCircleDetail;
	}

	public void setCalendarCircleDetail(int calendarCircleDetail) {
		this.calendarCircleDetail = calendarCircleDetail;
	}

	public int getAwokeTimeslice() {
		return awokeTimeslice;
	}

	public void setAwokeTimeslice(int awokeTimeslice) {
		this.awokeTimeslice = awokeTimeslice;
	}

	public Integer getIsFullDayCalendar() {
		return isFullDayCalendar;
	}

	public void setIsFullDayCalendar(Integer isFullDayCalendar) {
		this.isFullDayCalendar = isFullDayCalendar;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getImportant() {
		return important;
	}

	public void setImportant(Integer important) {
		this.important = important;
	}

	public String getAwokeConfig() {
		return awokeConfig;
	}

	public void setAwokeConfig(String awokeConfig) {
		this.awokeConfig = awokeConfig;
	}

	public Integer getAwokeStartBefore() {
		return awokeStartBefore;
	}

	public void setAwokeStartBefore(Integer awokeStartBefore) {
		this.awokeStartBefore = awokeStartBefore;
	}

	public Integer getAwokeEndBefore() {
		return awokeEndBefore;
	}

	public void setAwokeEndBefore(Integer awokeEndBefore) {
		this.awokeEndBefore = awokeEndBefore;
	}

	public Integer getAwokeAfterTimeout() {
		return awokeAfterTimeout;
	}

	public void setAwokeAfterTimeout(Integer awokeAfterTimeout) {
		this.awokeAfterTimeout = awokeAfterTimeout;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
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

	/**
	 * Marks a placeholder entry; it is false unless set.
	 */
	public boolean isNullFlg() {
		return nullFlg;
	}

	public void setNullFlg(boolean nullFlg) {
		this.nullFlg = nullFlg;
	}
}
