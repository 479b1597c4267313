/*
 * One column of the day view: schedule entries that do not overlap one another, with the column's
 * start time and the end time of its last entry, so a further entry can be checked against
 * overTime.
 */
package com.oa8000.android.schedule.model;

import java.util.Date;
import java.util.List;

/**
 * 日视图中一列：同一列里前后不重叠的日程。
 */
public class ScheduleTimeColumnVOModel {

	private Date startTime;
	/** 列中最后一条日程的结束时间 **/
	private Date overTime;
	/**
	 * Entries in this column, kept in display order from top to bottom.
	 */
	private List<CalendarVOModel> list;

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getOverTime() {
		return overTime;
	}

	public void setOverTime(Date overTime) {
		this.overTime = overTime;
	}

	public List<CalendarVOModel> getList() {
		return list;
	}

	public void setList(List<CalendarVOModel> list) {
		this.list = list;
	}
}
