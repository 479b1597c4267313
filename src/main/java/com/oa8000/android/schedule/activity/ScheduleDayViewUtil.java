/*
 * Holds four static maps shared across the whole process: per-day schedule lists and
 * recurring-schedule roots, each kept apart for the user's own and for others' schedules. Nothing
 * in this class fills or clears them.
 */
package com.oa8000.android.schedule.activity;

import com.oa8000.android.schedule.model.CalendarVOModel;

import java.util.HashMap;
import java.util.List;

/**
 * 日视图用的日程缓存：按天(yyyyMMdd)分好的日程和按明细ID存的周期日程根，自己的和他人的分开。
 */
public class ScheduleDayViewUtil {

	public static HashMap<String, List<CalendarVOModel>> myDayMap = new HashMap<String, List<CalendarVOModel>>();

	public static HashMap<String, List<CalendarVOModel>> otherDayMap = new HashMap<String, List<CalendarVOModel>>();

	public static HashMap<String, CalendarVOModel> myParentCalendarMap = new HashMap<String, CalendarVOModel>();

	public static HashMap<String, CalendarVOModel> otherParentCalendarMap = new HashMap<String, CalendarVOModel>();
}
