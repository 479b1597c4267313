/*
 * Holds a schedule's reminder setup and turns it into JSON text for the server. Callers set the
 * public channel and section flags directly, and set the minute, type, interval and count values
 * through the setters. toJSONString always writes the three channel booleans. It adds the start,
 * end or overdue group of values only when that group's flag is true.
 */
package com.oa8000.android.schedule.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程提醒设置：提醒方式（内置短信、手机短信、邮件）与开始前、结束前、超时后的提醒。
 */
public class HiAwokeSetupModel {

	/**
	 * Each of these three flags gates one group of keys in toJSONString. A group whose flag is
	 * false is left out of the JSON even if its setters were called.
	 */
	public boolean beforeFlg;
	public boolean endFlg;
	public boolean beyondFlg;
	/**
	 * Channel choices. Unlike the section flags, these are written to the JSON every time, whether
	 * true or false.
	 */
	public boolean sendByMsg;
	public boolean sendBySms;
	public boolean sendByMail;

	private int startBeforeMins;
	private int awokeTypeStart;
	private int repeatIntervalStart;
	private int repeatCountStart;
	private int endBeforeMins;
	private int awokeTypeEnd;
	private int repeatIntervalEnd;
	private int repeatCountEnd;
	/**
	 * The overdue group has no repeat interval, so it contributes only three keys where the other
	 * groups contribute four.
	 */
	private int beyondMins;
	private int awokeTypeBeyond;
	private int repeatCountBeyond;

	public void setStartBeforeMins(int startBeforeMins) {
		this.startBeforeMins = startBeforeMins;
	}

	public void setAwokeTypeStart(int awokeTypeStart) {
		this.awokeTypeStart = awokeTypeStart;
	}

	public void setRepeatIntervalStart(int repeatIntervalStart) {
		this.repeatIntervalStart = repeatIntervalStart;
	}

	public void setRepeatCountStart(int repeatCountStart) {
		this.repeatCountStart = repeatCountStart;
	}

	public void setEndBeforeMins(int endBeforeMins) {
		this.endBeforeMins = endBeforeMins;
	}

	public void setAwokeTypeEnd(int awokeTypeEnd) {
		this.awokeTypeEnd = awokeTypeEnd;
	}

	public void setRepeatIntervalEnd(int repeatIntervalEnd) {
		this.repeatIntervalEnd = repeatIntervalEnd;
	}

	public void setRepeatCountEnd(int repeatCountEnd) {
		this.repeatCountEnd = repeatCountEnd;
	}

	public void setBeyondMins(int beyondMins) {
		this.beyondMins = beyondMins;
	}

	public void setAwokeTypeBeyond(int awokeTypeBeyond) {
		this.awokeTypeBeyond = awokeTypeBeyond;
	}

	public void setRepeatCountBeyond(int repeatCountBeyond) {
		this.repeatCountBeyond = repeatCountBeyond;
	}

	/** 提交给服务器的JSON文本 **/
	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("sendByMsg", sendByMsg);
			json.put("sendBySms", sendBySms);
			json.put("sendByMail", sendByMail);
			if (beforeFlg) {
				json.put("startBeforeMins", startBeforeMins);
				json.put("awokeTypeStart", awokeTypeStart);
				json.put("repeatIntervalStart", repeatIntervalStart);
				json.put("repeatCountStart", repeatCountStart);
			}
			if (endFlg) {
				json.put("endBeforeMins", endBeforeMins);
				json.put("awokeTypeEnd", awokeTypeEnd);
				json.put("repeatIntervalEnd", repeatIntervalEnd);
				json.put("repeatCountEnd", repeatCountEnd);
			}
			if (beyondFlg) {
				json.put("beyondMins", beyondMins);
				json.put("awokeTypeBeyond", awokeTypeBeyond);
				json.put("repeatCountBeyond", repeatCountBeyond);
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and the method still returns the text of whatever
			// keys were added before the failure.
			e.printStackTrace();
		}
		return json.toString();
	}
}
