/*
 * Wraps each meeting-module server operation as one method that returns the reply as a JSONObject;
 * the export method returns a byte array instead. Every method packs its arguments into named
 * ServiceDataObjectModel pairs and passes them to a request helper inherited from BaseService,
 * using an operation name spelled exactly like the method's own name. The class declares no
 * fields, so the methods share no state and this code imposes no order between calls. No failure
 * escapes: any exception is printed and the method returns null, so every caller must null-check
 * the result.
 */
package com.oa8000.android.meeting.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 会议
 */
public class MeetingService extends BaseService {

    /**
     * 获得会议申请列表
     *
     * @param searchModelList
     * @param searchType
     * @param orderName
     * @param orderType
     * @param pageNum
     * @param otherData
     * @return
     */
    public JSONObject getMeetingIndexList(String searchModelList, Integer searchType, String orderName, String orderType, Integer pageNum, String otherData) {

        // Starts as null and is replaced only if the helper returns normally, so a null return
        // means either the request threw or the helper itself produced null.
        JSONObject oMeetingIndexList = null;
        try {
            // searchType and pageNum are unboxed with intValue() inside the try, so a null for
            // either throws NullPointerException before the helper is called. That exception is
            // caught below and the method returns null without sending anything. The string
            // arguments are handed on unchecked, and the pairs follow this method's parameter
            // order.
            oMeetingIndexList = super.getSoapResponse("getMeetingIndexList", true, new ServiceDataObjectModel("searchModelList", searchModelList), new ServiceDataObjectModel("searchType", searchType.intValue()), new ServiceDataObjectModel("orderName", orderName), new ServiceDataObjectModel("orderType", orderType), new ServiceDataObjectModel("pageNum", pageNum.intValue()),
                    new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            // Only prints the stack trace. The exception is neither rethrown nor recorded, so the
            // caller cannot tell a network error from a bad argument; both come back as null.
            e.printStackTrace();
        }
        // Returns the helper's object as is; no field of the reply is read or checked here.
        return oMeetingIndexList;
    }

    /**
     * Sends cancelMeetingIndex with the ids as one string value. This method neither splits nor
     * validates the ids, so their separator format is whatever the caller builds.
     */
    public JSONObject cancelMeetingIndex(String meetingIndexIdList, String otherData) {

        JSONObject oCancelMeetingIndex = null;
        try {
            // There is no Integer to unbox here, so the only failures that lead to a null return
            // are those thrown while building the pairs or inside the helper.
            oCancelMeetingIndex = super.getSoapResponse("cancelMeetingIndex", true, new ServiceDataObjectModel("meetingIndexIdList", meetingIndexIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request failed; otherwise the reply to the cancel request, passed through
        // unchanged.
        return oCancelMeetingIndex;
    }

    /**
     * 获得会议的详细信息
     *
     * @param meetingId
     * @param otherData
     * @return
     */
    public JSONObject getMeetingInfo(String meetingId, String otherData) {

        // Same null-on-failure contract as the other wrappers.
        JSONObject oMeetingInfo = null;
        try {
            // meetingId is forwarded unchanged under the key "meetingId". An empty or unknown id
            // is not rejected here; the server's reply decides what happens.
            oMeetingInfo = super.getSoapResponse("getMeetingInfo", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oMeetingInfo;
    }

    /**
     * 获得会议纪要列表
     *
     * @param searchModelList
     * @param pageNum
     * @param orderName
     * @param orderType
     * @param otherData
     * @return
     */
    public JSONObject getMeetingSummaryList(String searchModelList, Integer pageNum, String orderName, String orderType, String otherData) {

        // Null unless the summary-list request returns.
        JSONObject oMeetingSummaryList = null;
        try {
            // pageNum is the only unboxed argument. For example, pageNum = 3 sends the int 3 under
            // "pageNum", while pageNum = null throws inside the try, so null is returned and no
            // request goes out.
            oMeetingSummaryList = super.getSoapResponse("getMeetingSummaryList", true, new ServiceDataObjectModel("searchModelList", searchModelList), new ServiceDataObjectModel("pageNum", pageNum.intValue()), new ServiceDataObjectModel("orderName", orderName),
                    new ServiceDataObjectModel("orderType", orderType), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            // Catches the unboxing failure above as well as request errors, so both end in a null
            // return.
            e.printStackTrace();
        }
        return oMeetingSummaryList;
    }

    /**
     * 获得会议室列表
     *
     * @param orderName
     * @param orderType
     * @param pageNum
     * @param otherData
     * @return
     */
    public JSONObject getMeetingRoomList(String orderName, String orderType, Integer pageNum, String otherData) {

        // Holds the room-list reply, or null after any failure.
        JSONObject oMeetingRoomList = null;
        try {
            // Only the paging value is converted to int; orderName and orderType go out exactly as
            // the caller passed them, with no check that they are allowed values.
            oMeetingRoomList = super.getSoapResponse("getMeetingRoomList", true, new ServiceDataObjectModel("orderName", orderName), new ServiceDataObjectModel("orderType", orderType), new ServiceDataObjectModel("pageNum", pageNum.intValue()),
                    new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            // Swallows the failure; callers that page through rooms must treat null as a failed
            // page, not as an empty one.
            e.printStackTrace();
        }
        return oMeetingRoomList;
    }

    /**
     * 获得会议室信息
     *
     * @param meetingRoomId
     * @param otherData
     * @return
     */
    public JSONObject getMeetingRoomInfo(String meetingRoomId, String otherData) {

        JSONObject oMeetingRoomInfo = null;
        try {
            // meetingRoomId is sent as is; it is not compared against ids returned by
            // getMeetingRoomList.
            oMeetingRoomInfo = super.getSoapResponse("getMeetingRoomInfo", true, new ServiceDataObjectModel("meetingRoomId", meetingRoomId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oMeetingRoomInfo;
    }

    /**
     * 获取会议室预定情况信息
     *
     * @param meetingRoomId
     * @param date
     * @param otherData
     * @return
     */
    public JSONObject getMeetingRoomTakingInfo(String meetingRoomId, String date, String otherData) {

        JSONObject oMeetingRoomTakingInfo = null;
        try {
            // date is a plain String and is not parsed here, so its format is neither checked nor
            // converted before it reaches the server.
            oMeetingRoomTakingInfo = super.getSoapResponse("getMeetingRoomTakingInfo", true, new ServiceDataObjectModel("meetingRoomId", meetingRoomId), new ServiceDataObjectModel("date", date), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any failure, including a malformed request that the helper rejects by throwing.
        return oMeetingRoomTakingInfo;
    }

    /**
     * 提醒与会人员与主持人、记录人参会
     * 
     * @param meetingIndexIdList
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingMsg(String meetingIndexIdList, String otherData) {

        JSONObject oJAttendMeetingMsg = null;
        try {
            // Uses the same key name, "meetingIndexIdList", as cancelMeetingIndex, so an id list
            // built for one of these calls can be passed to the other unchanged.
            oJAttendMeetingMsg = super.getSoapResponse("sendMeetingMsg", true, new ServiceDataObjectModel("meetingIndexIdList", meetingIndexIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oJAttendMeetingMsg;
    }

    /**
     * 删除会议室
     * 
     * @param roomIdList
     * @param otherData
     * @return
     */
    public JSONObject deleteMeetingRoomList(String roomIdList, String otherData) {

        JSONObject deleteRoom = null;
        try {
            // The ids go under the key "roomIdList"; no check here stops an empty string from
            // being sent.
            deleteRoom = super.getSoapResponse("deleteMeetingRoomList", true, new ServiceDataObjectModel("roomIdList", roomIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells the caller the delete request failed or returned nothing; a non-null reply
        // may still describe a server-side refusal, which this method does not inspect.
        return deleteRoom;
    }

    /**
     * 获得会议首页菜单列表
     * 
     * @param otherData
     * @return
     */
    public JSONObject getMeetingMenuRankList(String otherData) {

        JSONObject getMeetingMenu = null;
        try {
            // The only pair sent is otherData, so the reply depends solely on that value and on
            // whatever the helper adds for the session.
            getMeetingMenu = super.getSoapResponse("getMeetingMenuRankList", true, new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return getMeetingMenu;
    }

    /**
     * 获取子菜单
     *
     * @param parentId
     * @param otherData
     * @return
     */
    @Override
    public JSONObject getChildBtnRankList(String parentId, String otherData) {
        JSONObject oChildMenu = null;
        try {
            // Because of @Override, any call to getChildBtnRankList through a BaseService
            // reference on a MeetingService instance lands here and sends the getChildBtnRankList
            // operation with parentId and otherData.
            oChildMenu = super.getSoapResponse("getChildBtnRankList", true, new ServiceDataObjectModel("parentId", parentId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the child-menu reply, or null after a caught exception.
        return oChildMenu;
    }

    /**
     * 删除纪要或会议
     * 
     * @param summaryIdList
     * @param deleteMeetingFlg
     * @param otherData
     * @return
     */
    public JSONObject deleteSummaryList(String summaryIdList, int deleteMeetingFlg, String otherData) {

        JSONObject deleteSummary = null;
        try {
            // deleteMeetingFlg is a primitive int, so unlike the Integer parameters elsewhere it
            // can never be null and cannot fail on unboxing. Any int value, including negative
            // ones, is sent without a range check.
            deleteSummary = super.getSoapResponse("deleteSummaryList", true, new ServiceDataObjectModel("summaryIdList", summaryIdList), new ServiceDataObjectModel("deleteMeetingFlg", deleteMeetingFlg), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when building the pairs or the request itself threw, or when the helper
        // returned null.
        return deleteSummary;
    }

    /**
     * 获取会议预定列表
     * 
     * @param pageNum
     * @param otherData
     * @return
     */
    public JSONObject getMeetingReserveList(Integer pageNum, String otherData) {

        JSONObject oMeetingReserveList = null;
        try {
            // pageNum must be non-null. A null throws on intValue(), is caught, and leaves the
            // result null without a request.
            oMeetingReserveList = super.getSoapResponse("getMeetingReserveList", true, new ServiceDataObjectModel("pageNum", pageNum.intValue()), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oMeetingReserveList;
    }

    /**
     * 获得会议资源管理中资源列表
     * 
     * @param pageNum
     * @param otherData
     * @return
     */
    public JSONObject getMeetingResourceList(Integer pageNum, String otherData) {
        JSONObject oMeetingResourceList = null;
        try {
            // Same paging rule as getMeetingReserveList: a null pageNum ends in null and no
            // request is sent.
            oMeetingResourceList = super.getSoapResponse("getMeetingResourceList", true, new ServiceDataObjectModel("pageNum", pageNum.intValue()), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the resource-list reply unchanged.
        return oMeetingResourceList;
    }

    /**
     * 
     * 创建会议和修改会议
     * 
     * @param meetingId
     *            meetingId
     * @param deptId
     *            部门编号
     * @param categoryId
     *            类别
     * @param loggerId
     *            记录人
     * @param otherData
     *            扩展字段
     */
    public JSONObject sendMeetingIndex(String meetingId, String attachmentIdList, String startDate, String startTime, String endDate, String endTime, String meetingReserveId, String topic, String meetingRoomId, String deptId, String categoryId, String resourceIdList,
            String userIdList, String compereId, String loggerId, String meetingRemark, String otherData) {
        // Null unless the create-or-update request returns normally.
        JSONObject oMeetingIndex = null;
        try {
            // Sends seventeen string pairs, all in parameter order. Since none is an Integer, no
            // unboxing failure can happen here. No check on the start and end values is made in
            // this method; checkMeetingDate sends such data as a separate request of its own.
            oMeetingIndex = super.getSoapResponse("sendMeetingIndex", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("attachmentIdList", attachmentIdList), new ServiceDataObjectModel("startDate", startDate), new ServiceDataObjectModel(
                    "startTime", startTime), new ServiceDataObjectModel("endDate", endDate), new ServiceDataObjectModel("endTime", endTime), new ServiceDataObjectModel("meetingReserveId", meetingReserveId), new ServiceDataObjectModel("topic", topic), new ServiceDataObjectModel(
                    "meetingRoomId", meetingRoomId), new ServiceDataObjectModel("deptId", deptId), new ServiceDataObjectModel("categoryId", categoryId), new ServiceDataObjectModel("resourceIdList", resourceIdList), new ServiceDataObjectModel("userIdList", userIdList),
                    new ServiceDataObjectModel("compereId", compereId), new ServiceDataObjectModel("loggerId", loggerId), new ServiceDataObjectModel("meetingRemark", meetingRemark), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            // Any failure from the long argument list or the helper is only printed, so a failed
            // save is visible to the caller only as null.
            e.printStackTrace();
        }

        return oMeetingIndex;
    }

    /**
     * 获取会议更新的相关权限
     * 
     * @param meetingId
     * @param otherData
     * @return
     */
    public JSONObject getMeetingUpdateRank(String meetingId, String otherData) {
        JSONObject oMeetingUpdateRank = null;
        try {
            // Sends meetingId and otherData for getMeetingUpdateRank. The permissions in the reply
            // are not read or cached here, so each call makes a fresh request.
            oMeetingUpdateRank = super.getSoapResponse("getMeetingUpdateRank", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oMeetingUpdateRank;
    }

    /**
     * 将会议结束
     * 
     * @param meetingIdList
     * @param otherData
     * @return
     */
    public JSONObject finishMeeting(String meetingIdList, String otherData) {
        JSONObject oFinishMeeting = null;
        try {
            // The ids go as one string under "meetingIdList", the same key that deleteMeeting
            // uses.
            oFinishMeeting = super.getSoapResponse("finishMeeting", true, new ServiceDataObjectModel("meetingIdList", meetingIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFinishMeeting;
    }

    /**
     * 删除会议
     * 
     * @param meetingIdList
     * @param otherData
     * @return
     */
    public JSONObject deleteMeeting(String meetingIdList, String otherData) {
        JSONObject oDeleteMeeting = null;
        try {
            // Sends the deleteMeeting operation, which is separate from deleteSummaryList; this
            // method sends no flag like deleteMeetingFlg.
            oDeleteMeeting = super.getSoapResponse("deleteMeeting", true, new ServiceDataObjectModel("meetingIdList", meetingIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        // Null on failure, otherwise the server's reply to the delete.
        return oDeleteMeeting;
    }

    /**
     * 创建纪要
     * 
     * @param meetingSummaryId
     * @param meetingTopic
     * @param deptId
     * @param meetingAddress
     * @param userIdList
     * @param startDate
     * @param startTime
     * @param endDate
     * @param endTime
     * @param meetingSummary
     * @param sendUserList
     * @param attachmentList
     * @param sendFlg
     * @param finishFlg
     * @param meetingIndexId
     * @param otherData
     * @return
     */
    public JSONObject saveMeetingSummary(String meetingSummaryId, String meetingTopic, String deptId, String meetingAddress, String userIdList, String startDate, String startTime, String endDate, String endTime, String meetingSummary, String sendUserList,
            String attachmentList, Integer sendFlg, Integer finishFlg, String meetingIndexId, String otherData) {
        JSONObject oSaveMeetingSummary = null;
        try {
            // Sends sixteen pairs. sendFlg and finishFlg are unboxed inside the try, so if either
            // is null the call stops with a caught NullPointerException. For example, sendFlg = 1
            // with finishFlg = null returns null and nothing is saved.
            oSaveMeetingSummary = super.getSoapResponse("saveMeetingSummary", true, new ServiceDataObjectModel("meetingSummaryId", meetingSummaryId), new ServiceDataObjectModel("meetingTopic", meetingTopic), new ServiceDataObjectModel("deptId", deptId),
                    new ServiceDataObjectModel("meetingAddress", meetingAddress), new ServiceDataObjectModel("userIdList", userIdList), new ServiceDataObjectModel("startDate", startDate), new ServiceDataObjectModel("startTime", startTime), new ServiceDataObjectModel(
                            "endDate", endDate), new ServiceDataObjectModel("endTime", endTime), new ServiceDataObjectModel("meetingSummary", meetingSummary), new ServiceDataObjectModel("sendUserList", sendUserList), new ServiceDataObjectModel("attachmentList",
                            attachmentList), new ServiceDataObjectModel("sendFlg", sendFlg.intValue()), new ServiceDataObjectModel("finishFlg", finishFlg.intValue()), new ServiceDataObjectModel("meetingIndexId", meetingIndexId), new ServiceDataObjectModel(
                            "otherData", otherData));
        }

        catch (Exception e) {
            // Prints and swallows the failure, so the caller must check for null before reading a
            // summary id from the reply.
            e.printStackTrace();
        }
        return oSaveMeetingSummary;
    }

    /**
     * 导出纪要
     * 
     * @param summaryIdList
     * @param otherData
     * @return
     */
    public byte[] getExportSummary(String summaryIdList, String otherData) {
        // Null after any failure. This is the only method here whose result is a byte array rather
        // than a JSONObject.
        byte[] oGetExportSummary = null;
        try {
            // Calls getSoapResponseBybyte instead of getSoapResponse, so the reply comes back as
            // raw bytes for the caller to store or hand on, not as parsed JSON.
            oGetExportSummary = super.getSoapResponseBybyte("getExportSummary", true, new ServiceDataObjectModel("summaryIdList", summaryIdList), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oGetExportSummary;
    }

    /**
     * 会议流程相关
     * 
     * @param meetingId
     * @param meetingJson
     * @param selectUserId
     * @param otherData
     * @param nextStepStr
     * @return
     */

    public JSONObject sendMeetingForTraceBySelectUser(String meetingId, String meetingJson, String selectUserId, String otherData, String nextStepStr) {
        JSONObject oFlowForm = null;
        try {
            // meetingJson is forwarded as text; it is not parsed or validated here, so malformed
            // JSON is left to the server. The nextStepStr pair is sent last, after otherData,
            // matching the parameter order.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySelectUser", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("selectUserId", selectUserId),
                    new ServiceDataObjectModel("otherData", otherData), new ServiceDataObjectModel("nextStepStr", nextStepStr));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 添加人员步骤
     * 
     * @param meetingId
     * @param meetingJson
     * @param addUserIdList
     * @param jqCategory
     * @param addTraceMethod
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceByAddPerson(String meetingId, String meetingJson, String addUserIdList, String jqCategory, String addTraceMethod, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // Sends six string pairs: the meeting id, its JSON, the users to add, jqCategory,
            // addTraceMethod and otherData, all unchecked.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceByAddPerson", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("addUserIdList", addUserIdList), new ServiceDataObjectModel(
                    "jqCategory", jqCategory), new ServiceDataObjectModel("addTraceMethod", addTraceMethod), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 提交保存审批意见等内容
     * 
     * @param meetingId
     * @param meetingJson
     * @param state
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySaveTrace(String meetingId, String meetingJson, String state, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // state is a free-form String sent under "state"; this method does not limit it to any
            // set of values.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySaveTrace", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("state", state), new ServiceDataObjectModel(
                    "otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 选角色办理会议
     * 
     * @param meetingId
     * @param meetingJson
     * @param roleId
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySelectRole(String meetingId, String meetingJson, String roleId, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // Like the other flow-step wrappers, this sends meetingId and meetingJson first, then
            // the step-specific value (roleId here), then otherData.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySelectRole", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("roleId", roleId), new ServiceDataObjectModel(
                    "otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 明确步骤办理
     * 
     * @param meetingId
     * @param meetingJson
     * @param selectedSteps
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySelectStep(String meetingId, String meetingJson, String selectedSteps, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // selectedSteps is sent as one string, so how several steps are joined is up to the
            // caller.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySelectStep", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("selectedSteps", selectedSteps),
                    new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 与会人员选择,抄送选择
     * 
     * @param meetingId
     * @param meetingJson
     * @param traceUserId
     * @param isAndMode
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySelectFree(String meetingId, String meetingJson, String traceUserId, String isAndMode, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // This five-argument overload sends isAndMode. Java picks between the two overloads by
            // argument count alone, so a call with five strings lands here and a call with six
            // goes to the version below.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySelectFree", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("traceUserId", traceUserId),
                    new ServiceDataObjectModel("isAndMode", isAndMode), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null on failure, as in every other flow-step wrapper.
        return oFlowForm;
    }
    
    /**
     * 抄送选择
     * 
     * @param meetingId
     * @param meetingJson
     * @param pathTitle
     * @param traceUserId
     * @param traceActionDictId
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySelectFree(String meetingId, String meetingJson,String pathTitle, String traceUserId,String traceActionDictId,String otherData) {
        JSONObject oFlowForm = null;
        try {
            // Uses the same operation name as the five-argument overload but a different key set:
            // pathTitle and traceActionDictId instead of isAndMode. Which keys the server receives
            // therefore depends only on which overload was called.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySelectFree", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson),new ServiceDataObjectModel("pathTitle", pathTitle),new ServiceDataObjectModel("traceUserId", traceUserId),new ServiceDataObjectModel("traceActionDictId", traceActionDictId),
            new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the reply for the six-argument form, or null.
        return oFlowForm;
    }

    /**
     * 退回上一步骤
     * 
     * @param meetingId
     * @param meetingJson
     * @param orderId
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceByBackStep(String meetingId, String meetingJson, String orderId, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // orderId is passed as a String under "orderId" and is not converted or checked before
            // sending.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceByBackStep", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("orderId", orderId), new ServiceDataObjectModel("otherData",
                    otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 会议流程结束
     * 
     * @param meetingId
     * @param meetingJson
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceByActFinish(String meetingId, String meetingJson, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // Sends only meetingId, meetingJson and otherData; no step, user or role value goes
            // with the finish request.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceByActFinish", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 将会议结束走到办结环节
     * 
     * @param meetingId
     * @param meetingJson
     * @param otherData
     * @return
     */
    public JSONObject sendMeetingForTraceBySendTraceToFinished(String meetingId, String meetingJson, String otherData) {
        JSONObject oFlowForm = null;
        try {
            // Carries the same three pairs as sendMeetingForTraceByActFinish but names a different
            // operation, so the two calls differ only in the operation string.
            oFlowForm = super.getSoapResponse("sendMeetingForTraceBySendTraceToFinished", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("meetingJson", meetingJson), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oFlowForm;
    }

    /**
     * 获得流程在会议类型list
     * 
     * @param meetingIndexId
     * @return
     */
    public JSONObject getTraceMeetingTypeContent(String meetingIndexId) {
        JSONObject oTraceMeetingTypeContent = null;
        try {
            // This method takes no otherData parameter and always sends a fixed empty string under
            // that key instead of a caller-supplied value.
            oTraceMeetingTypeContent = super.getSoapResponse("getTraceMeetingTypeContent", true, new ServiceDataObjectModel("meetingIndexId", meetingIndexId), new ServiceDataObjectModel("otherData", ""));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the request threw.
        return oTraceMeetingTypeContent;
    }

    /**
     * 获得流程在会议办理信息
     * 
     * @param summayId
     * @return
     */

    public JSONObject getMeetingIdBySummaryId(String summayId, String otherData) {
        JSONObject oMeetingIdBySummaryId = null;
        try {
            // The key string is "summayId", spelled like the parameter. Changing this literal
            // changes the field name in the request the server receives.
            oMeetingIdBySummaryId = super.getSoapResponse("getMeetingIdBySummaryId", true, new ServiceDataObjectModel("summayId", summayId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return oMeetingIdBySummaryId;
    }

    /**
     * 检查会议时间是否重复
     * 
     * @param startDate
     * @param endDate
     * @param meetingId
     * @param userIdList
     * @param compereId
     * @param otherData
     * @return
     */

    public JSONObject checkMeetingDate(String startDate, String endDate, String meetingId, String userIdList, String compereId, String otherData) {
        JSONObject oCheckMeetingDate = null;
        try {
            // Only startDate and endDate are sent, without the separate time fields that
            // sendMeetingIndex carries. The participants go as userIdList plus compereId, and
            // meetingId is included alongside them.
            oCheckMeetingDate = super.getSoapResponse("checkMeetingDate", true, new ServiceDataObjectModel("startDate", startDate), new ServiceDataObjectModel("endDate", endDate), new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("userIdList",
                    userIdList), new ServiceDataObjectModel("compereId", compereId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // A null return means the check request itself failed, not that the check passed or found
        // a clash.
        return oCheckMeetingDate;
    }

    /**
     * 保存回执，并提醒与会人员参会
     * 
     * @param meetingId
     * @param eoReceiptId
     * @param receipt
     * @param remind
     * @param awakeNum
     * @param awakeType
     * @param sysmessageFlg
     * @param mobileFlg
     * @param emailFlg
     * @param memo
     * @param otherData
     * @return
     */

    public JSONObject saveReceipt(String meetingId, String eoReceiptId, String receipt, String remind, String awakeNum, String awakeType, String sysmessageFlg, String mobileFlg, String emailFlg, String memo, String otherData) {
        JSONObject oSaveReceipt = null;
        try {
            // All eleven values are Strings, including awakeNum and the three flag fields. Numbers
            // and flags therefore go out as text in whatever form the caller built, with no
            // conversion or range check here.
            oSaveReceipt = super.getSoapResponse("saveReceipt", true, new ServiceDataObjectModel("meetingId", meetingId), new ServiceDataObjectModel("eoReceiptId", eoReceiptId), new ServiceDataObjectModel("receipt", receipt), new ServiceDataObjectModel(
                    "remind", remind), new ServiceDataObjectModel("awakeNum", awakeNum), new ServiceDataObjectModel("awakeType", awakeType), new ServiceDataObjectModel("sysmessageFlg", sysmessageFlg), new ServiceDataObjectModel("mobileFlg", mobileFlg),
                    new ServiceDataObjectModel("emailFlg", emailFlg), new ServiceDataObjectModel("memo", memo), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the save reply, or null when any exception was caught.
        return oSaveReceipt;
    }

    /**
     * 获取回执详细信息
     * 
     * @param receiptId
     * @param otherData
     * @return
     */

    public JSONObject fetchMeetingReceipt(String receiptId, String otherData) {
        JSONObject oFetchMeetingReceipt = null;
        try {
            // Sends receiptId under "receiptId", whereas saveReceipt names its receipt id
            // "eoReceiptId"; the two calls use different key names.
            oFetchMeetingReceipt = super.getSoapResponse("fetchMeetingReceipt", true, new ServiceDataObjectModel("receiptId", receiptId), new ServiceDataObjectModel("otherData", otherData));
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        // Null after a failure, otherwise the receipt reply as returned by the helper.
        return oFetchMeetingReceipt;
    }

}
