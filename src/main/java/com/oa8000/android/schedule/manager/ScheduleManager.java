/*
 * Calls the schedule service and turns its JSON replies into CalendarVOModel objects. Each call
 * treats a reply as good only when its "type" field is "1", and reads the payload from "info".
 * getCalendarData is the bulk sync. It fetches three month ranges in turn, stores each one in the
 * local SQLite store and marks progress in SharedPreferences, so other code can tell which range
 * is loading. The other methods wrap single service calls to look up, save, delete and finish
 * entries, and return null on failure.
 */
package com.oa8000.android.schedule.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.schedule.model.CalendarVOModel;
import com.oa8000.android.schedule.model.HiAwokeSetupModel;
import com.oa8000.android.schedule.model.HiCycleSetupModel;
import com.oa8000.android.schedule.service.ScheduleService;
import com.oa8000.android.schedule.util.SQLiteDAOImpl;
import com.oa8000.android.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程管理类：服务器日程与本地日程库之间的处理。
 */
public class ScheduleManager extends BaseManager {

    private ScheduleService scheduleService;

    /** 服务器日程的时间格式 **/
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 同步的三段时间：当前（上月到下月）、之前一年、之后一年；以相对本月的月数表示[开始, 结束)。
     * 对应的SharedPreferences("CalendarData")标识在同步该段时为false。
     */
    private static final String[] DATA_FLGS = {"currentDataFlg", "previousDataFlg", "laterDataFlg"};
    /**
     * Offsets count from the first of the current month, and the end is exclusive. In month M the
     * current range runs from the first of M-1 up to the first of M+2, which is three months. The
     * previous range and the later range each cover the twelve months on their side.
     */
    private static final int[][] DATA_MONTHS = {{-1, 2}, {-13, -1}, {2, 14}};

    public ScheduleManager() {
        if (scheduleService == null) {
            scheduleService = new ScheduleService();
        }
    }

    /**
     * 从服务器取日程存入本地日程库。
     *
     * @param clear     true时先清空本地日程
     * @param dateBase  本地日程库，为null时新建
     * @return 当前时间段取得成功时为""，失败为null
     */
    public String getCalendarData(Context context, boolean clear, SQLiteDAOImpl dateBase) {
        // Cleared on entry so that only an interrupt raised during this run stops the loop. The
        // flag is checked only between ranges, so a range that has already started still finishes.
        App.isInteruptScheduleFlg = false;
        // With no store passed in, the clear flag goes to the new store's constructor instead of
        // to clearCalendar.
        if (dateBase == null) {
            dateBase = new SQLiteDAOImpl(context, clear);
        } else if (clear) {
            dateBase.clearCalendar();
        }
        SharedPreferences calendarData = context.getSharedPreferences("CalendarData", Context.MODE_PRIVATE);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String result = null;
        for (int i = 0; i < DATA_FLGS.length && !App.isInteruptScheduleFlg; i++) {
            // The range's flag is false while it loads. The finally block sets it back to true,
            // even when fetching or saving throws.
            calendarData.edit().putBoolean(DATA_FLGS[i], false).commit();
            try {
                Calendar start = Calendar.getInstance();
                // The day is set to 1 before months are added, which stops Calendar from clamping
                // the day, as it would when moving a 31st into a shorter month.
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.add(Calendar.MONTH, DATA_MONTHS[i][0]);
                Calendar end = Calendar.getInstance();
                end.set(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.MONTH, DATA_MONTHS[i][1]);
                // Both bounds are formatted as yyyy-MM-dd, so the time of day that getInstance
                // carries is dropped.
                List<CalendarVOModel> list = getCalendarList(dayFormat.format(start.getTime()), dayFormat.format(end.getTime()));
                // A null list means the service call failed. That range is skipped and nothing is
                // saved for it, but the later ranges still run.
                if (list != null) {
                    dateBase.saveCalendarList(list);
                    // Only the current range decides the result: a failure in the previous or
                    // later range still returns "" as long as the current one succeeded.
                    if (i == 0) {
                        result = "";
                    }
                }
            } finally {
                calendarData.edit().putBoolean(DATA_FLGS[i], true).commit();
            }
        }
        return result;
    }

    /**
     * Returns null when the reply is missing or its type is not "1". An empty "info" array gives
     * an empty list.
     */
    private List<CalendarVOModel> getCalendarList(String startDate, String endDate) {
        JSONObject result = scheduleService.getCalendarList(startDate, endDate, "");
        if (result == null || !"1".equals(Util.getJasonValue(result, "type", ""))) {
            return null;
        }
        List<CalendarVOModel> list = new ArrayList<CalendarVOModel>();
        try {
            JSONArray infoArray = new JSONArray(Util.getJasonValue(result, "info", "[]"));
            for (int i = 0; i < infoArray.length(); i++) {
                // toCalendar can throw NumberFormatException on a non-numeric field. That is not a
                // JSONException, so it is not caught here and reaches the caller.
                list.add(toCalendar(infoArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 是否可以查看他人日程：1可以，0不可以
     */
    public int getCheckOtherCalendarFlg() {
        JSONObject result = scheduleService.getCheckOtherCalendarFlg("");
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            // Gives 1 only when both the type and the info value are "1"; any other reply gives 0.
            return "1".equals(Util.getJasonValue(result, "info", "0")) ? 1 : 0;
        }
        return 0;
    }

    /**
     * 可查看日程的他人：[0]为";"分隔的用户ID，[1]为对应的";"分隔的用户名
     */
    public String[] getCheckOtherCalendarUserList() {
        String ids = "";
        String names = "";
        JSONObject result = scheduleService.getCheckOtherCalendarUserList("");
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            try {
                JSONArray infoArray = new JSONArray(Util.getJasonValue(result, "info", "[]"));
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject user = infoArray.getJSONObject(i);
                    // Ids and names are joined in the same order, so the k-th id matches the k-th
                    // name; two users give, for example, "a;b".
                    ids += (i == 0 ? "" : ";") + Util.getJasonValue(user, "userId", "");
                    names += (i == 0 ? "" : ";") + Util.getJasonValue(user, "userName", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new String[]{ids, names};
    }

    /**
     * 一条日程的详细，失败时为null
     */
    public CalendarVOModel getCalendarInfo(String calendarDetailId, String otherData) {
        JSONObject result = scheduleService.getCalendarInfo(calendarDetailId, otherData);
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            try {
                // A missing info value defaults to "", which fails JSON parsing and so ends in
                // null.
                return toCalendar(new JSONObject(Util.getJasonValue(result, "info", "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存日程
     *
     * @param awokeSetupModel 为null时不提醒
     * @param cycleSetupModel 为null时为一次性日程
     * @return 成功时为""，失败时为服务器的信息或null
     */
    public String saveCalendar(CalendarVOModel calendar, HiAwokeSetupModel awokeSetupModel, HiCycleSetupModel cycleSetupModel,
                               String updateCycleCalendarFlg) {
        JSONObject json = new JSONObject();
        try {
            // A null id and null times are sent as "". Times use the shared yyyy-MM-dd HH:mm
            // format that toDate reads back.
            json.put("calendarDetailId", calendar.getCalendarDetailId() == null ? "" : calendar.getCalendarDetailId());
            // Values go in as they are; with org.json, a null value removes the key instead of
            // sending null.
            json.put("memo", calendar.getMemo());
            json.put("startTime", calendar.getStartTime() == null ? "" : timeFormat.format(calendar.getStartTime()));
            json.put("overTime", calendar.getOverTime() == null ? "" : timeFormat.format(calendar.getOverTime()));
            json.put("calendarCircleType", calendar.getCalendarCircleType());
            json.put("calendarCircleDetail", calendar.getCalendarCircleDetail());
            json.put("awokeTimeslice", calendar.getAwokeTimeslice());
            json.put("isFullDayCalendar", calendar.getIsFullDayCalendar());
            json.put("important", calendar.getImportant());
            json.put("awokeConfig", calendar.getAwokeConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Missing awoke or cycle settings and a null update flag are all sent as empty strings.
        JSONObject result = scheduleService.saveCalendar(json.toString(), awokeSetupModel == null ? "" : awokeSetupModel.toJSONString(),
                cycleSetupModel == null ? "" : cycleSetupModel.toJSONString(), updateCycleCalendarFlg == null ? "" : updateCycleCalendarFlg, "");
        // On success the server's info string is returned unchanged, whatever it holds; any
        // failure gives null.
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return Util.getJasonValue(result, "info", "");
        }
        return null;
    }

    /**
     * 删除日程，成功时为"success"
     */
    public String deleteCalendarDetail(String calendarDetailId, String otherData) {
        return successOf(scheduleService.deleteCalendarDetail(calendarDetailId, otherData));
    }

    /**
     * 删除周期日程中的这一次，成功时为"success"
     */
    public String deleteThisCalendarDetail(String calendarDetailId, String otherData) {
        return successOf(scheduleService.deleteThisCalendarDetail(calendarDetailId, otherData));
    }

    /**
     * Used by both deletes: a type of "1" becomes "success" and anything else becomes null. The
     * info field is ignored.
     */
    private String successOf(JSONObject result) {
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return "success";
        }
        return null;
    }

    /**
     * 结束日程，成功时为""
     */
    public String finishCalendar(String calendarDetailId) {
        JSONObject result = scheduleService.finishCalendar(calendarDetailId, "");
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return Util.getJasonValue(result, "info", "");
        }
        return null;
    }

    /**
     * Maps one reply object to a model and fills absent keys with defaults: a "ROOT" parent,
     * importance 1, awoke config "000000" and 0 for the other int fields.
     */
    private CalendarVOModel toCalendar(JSONObject obj) {
        CalendarVOModel vo = new CalendarVOModel();
        vo.setCalendarDetailId(Util.getJasonValue(obj, "calendarDetailId", ""));
        vo.setParentId(Util.getJasonValue(obj, "parentId", "ROOT"));
        vo.setUserId(Util.getJasonValue(obj, "userId", ""));
        vo.setUserName(Util.getJasonValue(obj, "userName", ""));
        vo.setAuthor(Util.getJasonValue(obj, "author", ""));
        vo.setMemo(Util.getJasonValue(obj, "memo", ""));
        vo.setStartTime(toDate(Util.getJasonValue(obj, "startTime", "")));
        vo.setOverTime(toDate(Util.getJasonValue(obj, "overTime", "")));
        vo.setActualEndTime(toDate(Util.getJasonValue(obj, "actualEndTime", "")));
        // Integer.parseInt throws NumberFormatException on a value that is present but not
        // numeric.
        vo.setCalendarCircleType(Integer.parseInt(Util.getJasonValue(obj, "calendarCircleType", "0")));
        vo.setCalendarCircleDetail(Integer.parseInt(Util.getJasonValue(obj, "calendarCircleDetail", "0")));
        vo.setAwokeTimeslice(Integer.parseInt(Util.getJasonValue(obj, "awokeTimeslice", "0")));
        vo.setIsFullDayCalendar(Integer.parseInt(Util.getJasonValue(obj, "isFullDayCalendar", "0")));
        vo.setState(Integer.parseInt(Util.getJasonValue(obj, "state", "0")));
        vo.setImportant(Integer.parseInt(Util.getJasonValue(obj, "important", "1")));
        vo.setAwokeConfig(Util.getJasonValue(obj, "awokeConfig", "000000"));
        // These four fields stay null when the key is absent, unlike the int fields above, which
        // fall back to a number.
        vo.setAwokeStartBefore(toInteger(Util.getJasonValue(obj, "awokeStartBefore", "")));
        vo.setAwokeEndBefore(toInteger(Util.getJasonValue(obj, "awokeEndBefore", "")));
        vo.setAwokeAfterTimeout(toInteger(Util.getJasonValue(obj, "awokeAfterTimeout", "")));
        vo.setFlag(toInteger(Util.getJasonValue(obj, "flag", "")));
        vo.setPageId(Util.getJasonValue(obj, "pageId", ""));
        vo.setParameters(Util.getJasonValue(obj, "parameters", ""));
        return vo;
    }

    /**
     * Empty text gives null. Text that does not start with a full yyyy-MM-dd HH:mm value, such as
     * a date alone, fails to parse and also gives null.
     */
    private Date toDate(String time) {
        try {
            return "".equals(time) ? null : timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty text gives null; non-numeric text throws NumberFormatException.
     */
    private Integer toInteger(String value) {
        return "".equals(value) ? null : Integer.valueOf(value);
    }
}
