/*
 * Holds the repetition rule of a recurring schedule and writes all six values into one JSON string
 * for the server. Nothing is conditional: every key is written whatever the cycle type. weekDay
 * and the minute counts default to 0, and the two strings default to empty.
 */
package com.oa8000.android.schedule.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周期日程设置：周期类型、星期或日、开始时刻和每次时长。
 */
public class HiCycleSetupModel {

	/** 1每天 2每周 3每月 **/
	private Integer cycleType;
	private int weekDay;
	private String monthDay = "";
	/** HH:mm **/
	private String cycleStart = "";
	private int lonelyCalendarMinutes;
	private int cycleDistanceMinutes;

	public void setCycleType(Integer cycleType) {
		this.cycleType = cycleType;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public void setMonthDay(String monthDay) {
		this.monthDay = monthDay;
	}

	public void setCycleStart(String cycleStart) {
		this.cycleStart = cycleStart;
	}

	public void setLonelyCalendarMinutes(int lonelyCalendarMinutes) {
		this.lonelyCalendarMinutes = lonelyCalendarMinutes;
	}

	public void setCycleDistanceMinutes(int cycleDistanceMinutes) {
		this.cycleDistanceMinutes = cycleDistanceMinutes;
	}

	/** 提交给服务器的JSON文本 **/
	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			// cycleType is an Integer with no default. If it was never set, JSONObject.put with a
			// null value removes the key, so the JSON then has no cycleType entry at all.
			json.put("cycleType", cycleType);
			json.put("weekDay", weekDay);
			json.put("monthDay", monthDay);
			json.put("cycleStart", cycleStart);
			json.put("lonelyCalendarMinutes", lonelyCalendarMinutes);
			json.put("cycleDistanceMinutes", cycleDistanceMinutes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
