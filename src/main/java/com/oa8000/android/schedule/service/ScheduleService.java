/*
 * Thin client for the schedule operations on the server. Every method sends one SOAP call named
 * after itself through BaseService.getSoapResponse, passes its arguments as named
 * ServiceDataObjectModel values, and returns the JSON response. Every call also carries otherData.
 * The methods share no state and need no particular call order.
 */
package com.oa8000.android.schedule.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 日程
 */
public class ScheduleService extends BaseService {

    /**
     * 是否有查看他人日程的权限
     */
    public JSONObject getCheckOtherCalendarFlg(String otherData) {
        JSONObject json = null;
        try {
            // If the call throws for any reason, the exception is printed and swallowed, so
            // callers receive null and must check for it before reading the result.
            json = getSoapResponse("getCheckOtherCalendarFlg", true, new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 可查看日程的他人列表
     */
    public JSONObject getCheckOtherCalendarUserList(String otherData) {
        JSONObject json = null;
        try {
            // The parameter names passed to ServiceDataObjectModel must match what the server
            // operation expects; they mirror this method's own argument names.
            json = getSoapResponse("getCheckOtherCalendarUserList", true, new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 时间段内的日程（自己的和可查看的他人的）
     *
     * @param startDate yyyy-MM-dd，含
     * @param endDate   yyyy-MM-dd，不含
     */
    public JSONObject getCalendarList(String startDate, String endDate, String otherData) {
        JSONObject json = null;
        try {
            // The range is half-open: for example, startDate 2 and endDate 9 of a month cover days
            // 2 through 8. The three values are sent in this order.
            json = getSoapResponse("getCalendarList", true, new ServiceDataObjectModel("startDate", startDate),
                    new ServiceDataObjectModel("endDate", endDate), new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 一条日程的详细
     */
    public JSONObject getCalendarInfo(String calendarDetailId, String otherData) {
        JSONObject json = null;
        try {
            // calendarDetailId identifies one occurrence. For a recurring schedule, that means one
            // occurrence rather than the whole series.
            json = getSoapResponse("getCalendarInfo", true, new ServiceDataObjectModel("calendarDetailId", calendarDetailId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 新建或修改日程
     *
     * @param calendarInfo           日程JSON
     * @param awokeSetup             提醒设置JSON，不提醒时为""
     * @param cycleSetup             周期设置JSON，一次性日程为""
     * @param updateCycleCalendarFlg 修改方式
     */
    public JSONObject saveCalendar(String calendarInfo, String awokeSetup, String cycleSetup, String updateCycleCalendarFlg, String otherData) {
        JSONObject json = null;
        try {
            // All five values are sent as strings, including the JSON texts for the reminder and
            // cycle setups. An empty string stands for "no reminder" or "one-off schedule", as the
            // parameter notes say.
            json = getSoapResponse("saveCalendar", true, new ServiceDataObjectModel("calendarInfo", calendarInfo),
                    new ServiceDataObjectModel("awokeSetup", awokeSetup), new ServiceDataObjectModel("cycleSetup", cycleSetup),
                    new ServiceDataObjectModel("updateCycleCalendarFlg", updateCycleCalendarFlg),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 删除日程（周期日程则删除整个周期）
     */
    public JSONObject deleteCalendarDetail(String calendarDetailId, String otherData) {
        JSONObject json = null;
        try {
            // Same calendarDetailId argument as deleteThisCalendarDetail; only the operation name
            // differs, and the server decides from it whether the whole cycle goes.
            json = getSoapResponse("deleteCalendarDetail", true, new ServiceDataObjectModel("calendarDetailId", calendarDetailId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 删除周期日程中的这一次
     */
    public JSONObject deleteThisCalendarDetail(String calendarDetailId, String otherData) {
        JSONObject json = null;
        try {
            // Removes just this occurrence, leaving the rest of the recurring series in place on
            // the server.
            json = getSoapResponse("deleteThisCalendarDetail", true, new ServiceDataObjectModel("calendarDetailId", calendarDetailId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 结束日程
     */
    public JSONObject finishCalendar(String calendarDetailId, String otherData) {
        JSONObject json = null;
        try {
            // Failure again yields null rather than an exception, as in every method of this
            // class.
            json = getSoapResponse("finishCalendar", true, new ServiceDataObjectModel("calendarDetailId", calendarDetailId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
