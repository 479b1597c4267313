/*
 * One row of the day view: a span of time in which entries overlap, split into columns that are
 * drawn side by side, with the row's start time and end time.
 */
package com.oa8000.android.schedule.model;

import java.util.Date;
import java.util.List;

/**
 * 日视图中一行：时间上互相重叠的日程，分成若干列并排显示。
 */
public class ScheduleTimeRowVOModel {

	private Date startTime;
	private Date overTime;
	/**
	 * Each column in the row holds entries that do not overlap one another, so the number of
	 * columns is how many entries are shown side by side.
	 */
	private List<ScheduleTimeColumnVOModel> list;

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getOverTime() {
		return overTime;
	}

	public void setOverTime(Date overTime) {
		this.overTime = overTime;
	}

	public List<ScheduleTimeColumnVOModel> getList() {
		return list;
	}

	public void setList(List<ScheduleTimeColumnVOModel> list) {
		this.list = list;
	}
}
