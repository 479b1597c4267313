/*
 * Reads and writes the local calendar table opened through DBOpenHandler. saveCalendarList upserts
 * server entries by detail ID. The fetch methods build a WHERE clause from a user-ID list plus
 * time-overlap conditions and map each row back into a CalendarVOModel through query. Placeholders
 * are bound in the order they appear, so every caller adds user IDs first, then the end bound, the
 * start bound and "ROOT".
 */
package com.oa8000.android.schedule.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa8000.android.schedule.model.CalendarVOModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地日程库的读写。userIds为一个或以";"分隔的多个用户ID。
 */
public class SQLiteDAOImpl {

	/**
	 * 86,400,000 ms, added to a day's start to get the exclusive end of the one-day window.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** 不是周期根的日程：一次性日程或周期中的某一次 **/
	private static final String NOT_CYCLE_ROOT = " AND (circle_type = 0 OR parent_id <> ?)";

	/**
	 * The writable database from the shared helper. It belongs to DBOpenHandler and is not closed
	 * here.
	 */
	private SQLiteDatabase db;

	/**
	 * @param syncFlg true时清空本地日程，等待重新从服务器同步
	 */
	public SQLiteDAOImpl(Context context, boolean syncFlg) {
		db = DBOpenHandler.getInstance(context).getWritableDatabase();
		if (syncFlg) {
			// Clearing happens in the constructor, so a syncing caller must build this object
			// before saving the fresh list.
			clearCalendar();
		}
	}

	public void clearCalendar() {
		db.delete("calendar", null, null);
	}

	/** 按日程明细ID保存（已有则替换） **/
	public void saveCalendarList(List<CalendarVOModel> list) {
		// One transaction for the whole list: either every row is stored or none is, and the
		// inserts run faster than row-by-row commits.
		db.beginTransaction();
		try {
			for (CalendarVOModel cal : list) {
				ContentValues values = new ContentValues();
				values.put("calendar_detail_id", cal.getCalendarDetailId());
				values.put("parent_id", cal.getParentId());
				values.put("user_id", cal.getUserId());
				values.put("user_name", cal.getUserName());
				values.put("author", cal.getAuthor());
				values.put("memo", cal.getMemo());
				// Start and over times are required; a null value here throws, and the finally
				// block ends the transaction without marking it successful.
				values.put("start_time", cal.getStartTime().getTime());
				values.put("over_time", cal.getOverTime().getTime());
				// A missing actual end time is stored as SQL NULL, which query later maps back to
				// null.
				values.put("actual_end_time", cal.getActualEndTime() == null ? null : cal.getActualEndTime().getTime());
				values.put("circle_type", cal.getCalendarCircleType());
				values.put("circle_detail", cal.getCalendarCircleDetail());
				values.put("awoke_timeslice", cal.getAwokeTimeslice());
				values.put("full_day", cal.getIsFullDayCalendar());
				values.put("state", cal.getState());
				values.put("important", cal.getImportant());
				values.put("awoke_config", cal.getAwokeConfig());
				values.put("flag", cal.getFlag());
				values.put("page_id", cal.getPageId());
				values.put("parameters", cal.getParameters());
				// replace deletes any existing row with the same calendar_detail_id and inserts
				// the new one, so saving the same entry twice leaves one row.
				db.replace("calendar", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 某天的非全天日程 **/
	public List<CalendarVOModel> fetchCalendarForDay(Date dayStart, String userIds) {
		return fetchForDay(dayStart, userIds, "full_day <> 1");
	}

	/** 某天的全天日程 **/
	public List<CalendarVOModel> fetchCalendarForFullDay(Date dayStart, String userIds) {
		return fetchForDay(dayStart, userIds, "full_day = 1");
	}

	private List<CalendarVOModel> fetchForDay(Date dayStart, String userIds, String fullDayWhere) {
		long start = dayStart.getTime();
		List<String> args = userArgs(userIds);
		// The end bound is added before the start bound to match the order of the two ? marks in
		// the time condition.
		args.add(String.valueOf(start + DAY_MILLIS));
		args.add(String.valueOf(start));
		// Binds the parent_id placeholder in NOT_CYCLE_ROOT. Rows whose parent_id is ROOT and
		// whose circle type is not 0 are cycle roots and are excluded.
		args.add("ROOT");
		// Overlap test. For a day starting at midnight D, an entry from 23:00 the day before until
		// 01:00 on D matches, because it starts before D plus 24 hours and ends at or after D. An
		// entry ending exactly at D also matches.
		return query(userWhere(userIds) + " AND " + fullDayWhere + " AND start_time < ? AND over_time >= ?" + NOT_CYCLE_ROOT, args);
	}

	/** 周期日程的根 **/
	public List<CalendarVOModel> getCycleCalendarList(String userIds) {
		List<String> args = userArgs(userIds);
		args.add("ROOT");
		// The opposite of NOT_CYCLE_ROOT: only the root rows of recurring schedules.
		return query(userWhere(userIds) + " AND circle_type <> 0 AND parent_id = ?", args);
	}

	/**
	 * 某月每天是否有（非周期）日程，键为日(1起)。
	 */
	public Map<Integer, Boolean> getCalendarExistForMonth(int year, int month, String userIds) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time of day, so the set date lands at local midnight on day 1
		// of the month.
		cal.clear();
		// month is 1-based here while Calendar months are 0-based, so month 3 becomes index 2.
		cal.set(year, month - 1, 1);
		long monthStart = cal.getTimeInMillis();
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.add(Calendar.MONTH, 1);
		List<String> args = userArgs(userIds);
		args.add(String.valueOf(cal.getTimeInMillis()));
		args.add(String.valueOf(monthStart));
		args.add("ROOT");
		// One query covers the whole month. The per-day check below then runs in memory over the
		// matched entries.
		List<CalendarVOModel> list = query(userWhere(userIds) + " AND start_time < ? AND over_time >= ?" + NOT_CYCLE_ROOT, args);
		Map<Integer, Boolean> existMap = new HashMap<Integer, Boolean>();
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		for (int i = 1; i <= days; i++) {
			long dayStart = day.getTimeInMillis();
			// The cursor moves forward first, so inside the inner loop day holds the start of the
			// next day, which is the exclusive end of day i.
			day.add(Calendar.DAY_OF_MONTH, 1);
			boolean exist = false;
			for (CalendarVOModel vo : list) {
				// The same overlap test as in fetchForDay. For example, an entry spanning days 3
				// to 5 marks keys 3, 4 and 5 as true.
				if (vo.getStartTime().getTime() < day.getTimeInMillis() && vo.getOverTime().getTime() >= dayStart) {
					exist = true;
					break;
				}
			}
			// Every day of the month gets a key, from 1 up to days, so a 30-day month always gives
			// 30 entries, with false where nothing matched.
			existMap.put(i, exist);
		}
		return existMap;
	}

	private String userWhere(String userIds) {
		StringBuilder where = new StringBuilder("user_id IN (?");
		// One placeholder per ID; for example, "a;b;c" splits into 3 values and gives user_id IN
		// (?,?,?).
		for (int i = 1; i < userArgs(userIds).size(); i++) {
			where.append(",?");
		}
		return where.append(")").toString();
	}

	private List<String> userArgs(String userIds) {
		// The list is copied into an ArrayList because callers append more arguments, which the
		// fixed-size list from Arrays.asList would reject. A null input becomes one empty ID.
		return new ArrayList<String>(Arrays.asList((userIds == null ? "" : userIds).split(";")));
	}

	private List<CalendarVOModel> query(String where, List<String> args) {
		List<CalendarVOModel> list = new ArrayList<CalendarVOModel>();
		// Results are always sorted by start_time ascending.
		Cursor c = db.query("calendar", null, where, args.toArray(new String[args.size()]), null, null, "start_time");
		try {
			while (c.moveToNext()) {
				CalendarVOModel vo = new CalendarVOModel();
				vo.setCalendarDetailId(c.getString(c.getColumnIndex("calendar_detail_id")));
				vo.setParentId(c.getString(c.getColumnIndex("parent_id")));
				vo.setUserId(c.getString(c.getColumnIndex("user_id")));
				vo.setUserName(c.getString(c.getColumnIndex("user_name")));
				vo.setAuthor(c.getString(c.getColumnIndex("author")));
				vo.setMemo(c.getString(c.getColumnIndex("memo")));
				vo.setStartTime(new Date(c.getLong(c.getColumnIndex("start_time"))));
				vo.setOverTime(new Date(c.getLong(c.getColumnIndex("over_time"))));
				int actualEnd = c.getColumnIndex("actual_end_time");
				// actual_end_time and flag are checked for SQL NULL, because getLong or getInt
				// would turn NULL into 0.
				vo.setActualEndTime(c.isNull(actualEnd) ? null : new Date(c.getLong(actualEnd)));
				vo.setCalendarCircleType(c.getInt(c.getColumnIndex("circle_type")));
				vo.setCalendarCircleDetail(c.getInt(c.getColumnIndex("circle_detail")));
				vo.setAwokeTimeslice(c.getInt(c.getColumnIndex("awoke_timeslice")));
				vo.setIsFullDayCalendar(c.getInt(c.getColumnIndex("full_day")));
				vo.setState(c.getInt(c.getColumnIndex("state")));
				vo.setImportant(c.getInt(c.getColumnIndex("important")));
				vo.setAwokeConfig(c.getString(c.getColumnIndex("awoke_config")));
				int flag = c.getColumnIndex("flag");
				vo.setFlag(c.isNull(flag) ? null : c.getInt(flag));
				vo.setPageId(c.getString(c.getColumnIndex("page_id")));
				vo.setParameters(c.getString(c.getColumnIndex("parameters")));
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
