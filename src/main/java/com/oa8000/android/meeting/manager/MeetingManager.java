/*
 * Turns JSON responses from MeetingService into meeting, summary, room, reservation, resource,
 * menu and trace-step model objects, and passes user edits back to the service. Most public
 * methods make one service call. The non-trace ones treat a response as successful only when its
 * "type" is "1", then parse "info", which is sometimes a nested JSON string and sometimes an array
 * or object held directly. The paged list methods store the response's "pageCount" in a field, so
 * each page-count getter is meaningful only after its matching list call. The inherited mContext
 * supplies localized fallback text in a few paths, so those paths need the Context constructor.
 */
package com.oa8000.android.meeting.manager;

import android.content.Context;
import android.text.Html;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.meeting.model.MeetingResourceModel;
import com.oa8000.android.meeting.model.MeetingRoomModel;
import com.oa8000.android.meeting.model.MeetingSummaryModel;
import com.oa8000.android.meeting.service.MeetingService;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：MeetingManager.java
 * 功能：会议管理类
 */
public class MeetingManager extends BaseManager {
	/**
	 * meetingService：会议后台访问层Model对象
	 * meetingPageCount：会议页数
	 * summaryPageCount：会议总结页数
	 * roomPageCount：会议室页数
	 */
	private MeetingService meetingService;
	/**
	 * Each page count holds the "pageCount" of the most recent successful response for its list,
	 * defaulting to 0 when the key is absent. A response that is null or not of type "1" leaves
	 * the previous value in place, and a new manager starts at 0.
	 */
	private int meetingPageCount;
	private int summaryPageCount;
	private int roomPageCount;
	/**
	 * 预订页数
	 * */
	private int orderPageCount;
	/**
	 * 资源页数
	 * */
	private int resourcePageCount;
	/**
	 * 构造函数 MeetingManager，初始化对象
	 */
	public MeetingManager() {
		// The field starts as null, so the service is created here. Every service-calling method
		// still checks it and falls back to its empty default (an empty list, null or an empty
		// model) when it is null.
		if (meetingService == null) {
			meetingService = new MeetingService();
		}
	}
	/**
	 * 带context参数的构造函数 MeetingManager，初始化对象
	 */
	public MeetingManager(Context context) {
		// The context is kept in the inherited mContext so getMeetingRoomTakingInfo,
		// setTraceFreeStepModelData and sendMeetingForTraceByActFinish can read string resources;
		// the no-argument constructor leaves it unset.
		mContext = context;
		if (meetingService == null) {
			meetingService = new MeetingService();
		}
	}
	/**
	 * getMeetingIndexList：获取会议列表
	 * @param searchModelList：查询列表
	 * @param searchType：查询类型
	 * @param orderName：排序字段名
	 * @param orderType：排序方式
	 * @param pageNum：页码
	 * @param otherData：其他参数并以string类型保存
	 * @return List:返回会议列表对象
	 */
	public List<MeetingModel> getMeetingIndexList(String searchModelList,
			Integer searchType, String orderName, String orderType,
			Integer pageNum, String otherData) {
		// The list is returned even on failure, so callers receive an empty list rather than null
		// when the service is missing, the response is null, the type is not "1" or parsing fails
		// before the first row.
		List<MeetingModel> meetingModelList = new ArrayList<MeetingModel>();
		if (meetingService != null) {
			JSONObject result = meetingService
					.getMeetingIndexList(searchModelList, searchType, orderName,
							orderType, pageNum, "");
			System.out.println("getMeetingIndexList result" + result);
			if (result != null) {
				// "type" equal to "1" marks success; "info" then holds a JSON string that is
				// parsed again as an object with "pageCount" and "searchList".
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String infoString = Util.getJasonValue(result, "info", "");
					try {
						JSONObject detailInfo = new JSONObject(infoString);
						String pageCount = Util.getJasonValue(detailInfo, "pageCount", "0");
						// The page count is recorded before the rows are read, so it is updated
						// even if a later row fails to parse.
						meetingPageCount = Integer.parseInt(pageCount);
						JSONArray meetingArray = detailInfo
								.getJSONArray("searchList");
						for (int i = 0; i < meetingArray.length(); i++) {
							// Each array element is turned into text and reparsed, so every
							// element must itself be a JSON object.
							JSONObject _jso = new JSONObject(meetingArray
									.get(i).toString());
							MeetingModel meetingModel = new MeetingModel();
							meetingModel.setMeetingRoomName(Util.getJasonValue(
									_jso, "meetingRoomName", ""));
							String startTime = Util.getJasonValue(_jso,
									"startTime", "");
							// "startTime" is itself a JSON object serialized as a string; only its
							// "time" member is kept, unformatted, whereas getMeetingRoomTakingInfo
							// passes the same member through formatDateToYMD.
							JSONObject startTimeObj=new JSONObject(startTime);
							String times=Util.getJasonValue(startTimeObj, "time", "");
							meetingModel.setStartTime(times);
							// A missing state defaults to -999, which parses cleanly and lets
							// callers tell an absent state from a real one.
							meetingModel
									.setMeetingState(Integer.parseInt(Util
											.getJasonValue(_jso,
													"meetingState", "-999")));
							meetingModel.setMeetingId(Util.getJasonValue(_jso,
									"meetingIndexId", ""));

							meetingModel.setMeetingRoomId(Util.getJasonValue(
									_jso, "meetingRoomId", ""));
							meetingModel.setMeetingTopic(Util.getJasonValue(
									_jso, "meetingTopic", ""));
							meetingModel.setHostId(Util.getJasonValue(_jso,
									"compereId", ""));
							// Only the exact string "true" sets the flag; "TRUE", "1", an empty
							// value or a missing key all give false. The same rule holds for the
							// attachment and concern flags below, the concern flag being stored as
							// the string "true" or "false".
							if (Util.getJasonValue(_jso, "summaryFlg", "")
									.equals("true")) {
								meetingModel.setSummaryFlg(true);
							} else {
								meetingModel.setSummaryFlg(false);
							}
							if (Util.getJasonValue(_jso, "attachmentFlg", "")
									.equals("true")) {
								meetingModel.setAttachmentsSign(true);
							} else {
								meetingModel.setAttachmentsSign(false);
							}
							if (Util.getJasonValue(_jso, "concernFlg", "")
									.equals("true")) {

								meetingModel.setIsConcernFlg("true");
							} else {
								meetingModel.setIsConcernFlg("false");
							}
							// One contact lookup is made per row through the base class, keyed by
							// the host id, and its "name", "dept" and "imagePath" entries fill the
							// host display fields; a page of twenty rows makes twenty lookups.
							Map<String, String> contactMap = super.exeGetContactInfo(meetingModel.getHostId());
							meetingModel.setHostName(contactMap.get("name"));
							meetingModel.setHostDept(contactMap.get("dept"));
							meetingModel.setHostPhotoUrl(contactMap.get("imagePath"));
							meetingModelList.add(meetingModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return meetingModelList;
	}
	/**
	 * getMeetingSummaryList：获取会议汇总列表
	 * @param searchModelList
	 * @param pageNum
	 * @param orderName
	 * @param orderType
	 * @param otherData
	 * @return
	 */
	public List<MeetingSummaryModel> getMeetingSummaryList(
			String searchModelList, Integer pageNum, String orderName,
			String orderType, String otherData) {
		// Follows the same success check, nested "info" parsing and per-row contact lookup as
		// getMeetingIndexList, storing its total in summaryPageCount.
		List<MeetingSummaryModel> meetingSummaryList = new ArrayList<MeetingSummaryModel>();
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingSummaryList(searchModelList, pageNum, orderName, 
					orderType, "");
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String infoString = Util.getJasonValue(result, "info", "");
					try {
						JSONObject infoObj = new JSONObject(infoString);
						String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");
						summaryPageCount = Integer.parseInt(pageCount);
						JSONArray summaryArray = infoObj.getJSONArray("searchList");
						for (int i = 0; i < summaryArray.length(); i++) {
							JSONObject summaryObj = new JSONObject(summaryArray.get(i).toString());
							MeetingSummaryModel meetingSummaryModel = new MeetingSummaryModel();
							if (Util.getJasonValue(summaryObj, "concernFlg", "").equals("true")) {
								meetingSummaryModel.setConcernFlg(true);
							} else {
								meetingSummaryModel.setConcernFlg(false);
							}
							meetingSummaryModel.setMeetingTopic(Util.getJasonValue(summaryObj,
											"meetingTopic", ""));
							meetingSummaryModel.setMeetingSummaryId(Util
									.getJasonValue(summaryObj, "meetingSummaryId", ""));
							meetingSummaryModel.setMeetingId(Util.getJasonValue(summaryObj, "meetingIndexId", ""));
							if (Util.getJasonValue(summaryObj, "attachmentFlg", "").equals("true")) {
								meetingSummaryModel.setHasAttachment(true);
							} else {
								meetingSummaryModel.setHasAttachment(false);
							}
							// The summary's time comes from "createTime", a nested JSON object
							// whose "time" member is stored unformatted.
							String startTime = Util.getJasonValue(summaryObj,"createTime", "");
							JSONObject startTimeObj=new JSONObject(startTime);
							String times=Util.getJasonValue(startTimeObj, "time", "");
							meetingSummaryModel.setSummaryRecordTime(times);
							// The send state is kept as the raw server string, not converted to a
							// flag.
							meetingSummaryModel.setSendState(Util.getJasonValue(summaryObj,"sendFlag", ""));
							meetingSummaryModel.setSummaryRecorderId(Util.getJasonValue(summaryObj,"createUserId","" ));
							// The recorder's contact details are looked up from "createUserId",
							// once per summary row.
							Map<String, String> contactMap = super.exeGetContactInfo(meetingSummaryModel.getSummaryRecorderId());
							meetingSummaryModel.setSummaryRecorderName(contactMap.get("name"));
							meetingSummaryModel.setSummaryRecorderDept(contactMap.get("dept"));
							meetingSummaryModel.setRecorderPhotoUrl(contactMap.get("imagePath"));
							meetingSummaryList.add(meetingSummaryModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return meetingSummaryList;
	}
	/**
	 * cancelMeetingIndex：撤销会议
	 * @param meetingIndexIdList:会议ID列表
	 * @param otherData：其他参数并以string类型保存
	 * @return 传回是否成功的标识
	 */
	public String cancelMeetingIndex(String meetingIndexIdList, String otherData) {
		// Returns the server's "info" string on success and null otherwise, so null is the
		// caller's failure signal; the single-action methods below follow this same pattern.
		String resultString = null;
		if (meetingService != null) {
			JSONObject result = meetingService.cancelMeetingIndex(meetingIndexIdList, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					resultString = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultString;
	}
	/**
	 * getMeetingInfo：得到会议的详细信息
	 * @param meetingId：会议ID
	 * @param otherData：其他参数并以string类型保存
	 * @return MeetingModel，传回会议详细信息
	 */
	public MeetingModel getMeetingInfo(String meetingId, String otherData) {
		// Unlike the list methods, this returns null on failure, including an empty "info". If
		// parsing throws after the model is created, the partly filled model is returned.
		MeetingModel meetingModel = null;
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingInfo(meetingId, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String info = Util.getJasonValue(result, "info", "");
					if (!info.equals("")) {
						meetingModel = new MeetingModel();
						try {
							JSONObject jsonBject = new JSONObject(info);
							// The id is taken from the argument rather than the response, so the
							// model always carries the id that was requested.
							meetingModel.setMeetingId(meetingId);
							meetingModel
									.setMeetingHostDept(Util.getJasonValue(jsonBject,"deptName","" ));
							meetingModel
									.setMeetingHostDeptId(Util.getJasonValue(jsonBject,"deptId","" ));
							meetingModel
									.setMeetingRoomName(Util.getJasonValue(jsonBject,"meetingAddress","" ));
							meetingModel
									.setMeetingRoomId(Util.getJasonValue(jsonBject,"meetingRoomId","" ));
							meetingModel.setUserList(Util.getJasonValue(
									jsonBject, "userList", ""));
							meetingModel.setUserIdList(Util.getJasonValue(
									jsonBject, "userIdList", ""));
							// The server time is cut to its first 16 characters, turning a value
							// shaped like "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd HH:mm". The value
							// must therefore be at least 16 characters long for the cut to
							// succeed; the end time below has the same requirement.
							meetingModel
									.setStartTime(Util.getJasonValue(jsonBject,
											"startTime", "").substring(0, 16));
							meetingModel.setEndTime(Util.getJasonValue(
									jsonBject, "endTime", "").substring(0, 16));
							meetingModel.setHostName(Util.getJasonValue(
									jsonBject, "compereName", ""));
							meetingModel.setHostId(Util.getJasonValue(jsonBject, "compereId", ""));
							meetingModel.setMeetingTypeId(Util
									.getJasonValue(jsonBject, "meetingCategoryId", ""));
							meetingModel.setMeetingTypeName(Util
									.getJasonValue(jsonBject, "categoryName", ""));
							meetingModel.setMeetingTopic(Util.getJasonValue(
									jsonBject, "meetingTopic", ""));
							// Html.fromHtml converts the remark's HTML into plain text, dropping
							// tags and decoding entities before the string is stored.
							meetingModel.setMeetingRemark(Html.fromHtml(
									Util.getJasonValue(jsonBject, "meetingRemark", "")).toString());
							// The receipt flag defaults to "false" when missing, and only "true"
							// turns it on.
							meetingModel.setReceiptFlag("true".equals(Util.getJasonValue(jsonBject, "receiptFlag", "false")));
							meetingModel.setReceiptId(Util.getJasonValue(jsonBject, "receiptId", ""));
							meetingModel.setResourcePreparationList(Util
									.getJasonValue(jsonBject, "meetingResource", ""));
							meetingModel.setResourcePreparationIdList(Util
									.getJasonValue(jsonBject,
											"meetingResourceIdList", ""));
							meetingModel.setSummaryUserList(Util
									.getJasonValue(jsonBject, "summaryNameList",
											""));
							// Names come from "summaryNameList" and ids from "summaryUserList", so
							// the key named userList here holds ids, not names.
							meetingModel.setSummaryUserIdList(Util.getJasonValue(jsonBject, "summaryUserList", ""));
							String meetingSummaryId = Util.getJasonValue(
									jsonBject, "meetingSummaryId", "");
							meetingModel.setMeetingSummaryId(meetingSummaryId);
							if (Util.getJasonValue(jsonBject, "concernSummaryFlg", "").equals("true")) {
								meetingModel.setSummaryConcernFlg(true);
							} else {
								meetingModel.setSummaryConcernFlg(false);
							}
							// The summary text is read now but stored further down, after
							// Html.fromHtml strips its markup.
							String meetingSummary = Util.getJasonValue(
									jsonBject, "meetingSummary", "");
							String state = Util.getJasonValue(jsonBject, "meetingState", "-999");
							meetingModel.setMeetingState(Integer.parseInt(state));
							
							String concenFlg = Util.getJasonValue(jsonBject, "concernFlg", "");
							if (concenFlg.equals("true")) {
								
								meetingModel.setIsConcernFlg("true");
							} else {
								meetingModel.setIsConcernFlg("false");
							}
							
							// Both attachment lists are built by Util.getFileListByJSONStr from
							// the raw JSON string; the empty list created beforehand is replaced
							// by that result.
							String summaryAttachment=Util.getJasonValue(jsonBject, "summaryAttachmentList", "");
							List<AttachFileModel> list=new ArrayList<AttachFileModel>();
							list=Util.getFileListByJSONStr(summaryAttachment);
							meetingModel.setSummaryAttachList(list);
							// Whether a summary exists is derived here from a non-empty
							// "meetingSummaryId", while getMeetingIndexList reads a separate
							// "summaryFlg" key.
							if (!meetingSummaryId.equals("")) {
								meetingModel.setSummaryFlg(true);
							} else {
								meetingModel.setSummaryFlg(false);
							}

							meetingModel.setMeetingSummary(Html.fromHtml(
									meetingSummary).toString());
							meetingModel.setCreateUser(Util.getJasonValue(
									jsonBject, "createUserId", ""));
							String attachment=Util.getJasonValue(jsonBject, "attachmentList", "");
							List<AttachFileModel> list1=new ArrayList<AttachFileModel>();
							list1=Util.getFileListByJSONStr(attachment);
							meetingModel.setAttachments(list1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return meetingModel;
	}
	/**
	 * getMeetingRoomList：获取会议室列表
	 * @param orderName：排序字段名
	 * @param orderType：排序方式
	 * @param pageNum：页码
	 * @param otherData：其他参数并以string类型保存
	 * @return List<MeetingRoomModel> meetingRoomModelList：会议室列表
	 */
	public List<MeetingRoomModel> getMeetingRoomList(String orderName,
			String orderType, Integer pageNum, String otherData) {
		// Same success and paging pattern as the other lists; the total is stored in
		// roomPageCount.
		List<MeetingRoomModel> meetingRoomModelList = new ArrayList<MeetingRoomModel>();
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingRoomList(orderName,
					orderType, pageNum, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String infoString = Util.getJasonValue(result, "info", "");
					try {
						JSONObject infoObj = new JSONObject(infoString);
						roomPageCount = Integer.parseInt(Util.getJasonValue(
								infoObj, "pageCount", "0"));
						JSONArray roomList = infoObj
								.getJSONArray("searchList");
						for (int i = 0; i < roomList.length(); i++) {
							MeetingRoomModel meetingRoomModel = new MeetingRoomModel();
							JSONObject meetingRoom = new JSONObject(roomList
									.get(i).toString());
							meetingRoomModel.setMeetingRoomId(Util
									.getJasonValue(meetingRoom, "meetingRoomId",
											""));
							meetingRoomModel.setMeetingRoomName(Util
									.getJasonValue(meetingRoom, "roomName", ""));
							meetingRoomModel
									.setRoomAccommodateNum(Util.getJasonValue(
											meetingRoom, "roomCapacity", ""));
							// "allowUserFlag" is parsed as an integer, with a default of 0 when
							// the key is missing.
							meetingRoomModel.setAllowedScope(Integer
									.parseInt(Util.getJasonValue(meetingRoom,
											"allowUserFlag", "0")));
							meetingRoomModel.setRoomCreaterId(Util
									.getJasonValue(meetingRoom, "createUserId",
											""));
							// The creator's contact details are fetched per room from
							// "createUserId".
							Map<String, String> contactMap = super.exeGetContactInfo(meetingRoomModel.getRoomCreaterId());
							meetingRoomModel.setRoomCreaterName(contactMap.get("name"));
							meetingRoomModel.setRoomCreaterDept(contactMap.get("dept"));
							meetingRoomModel.setRoomCreaterPhotoUrl(contactMap.get("imagePath"));
							meetingRoomModelList.add(meetingRoomModel);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}

		return meetingRoomModelList;
	}
	/**
	 * getMeetingRoomInfo：得到会议室信息
	 * @param meetingRoomId：会议室ID
	 * @param otherData：其他参数并以string类型保存
	 * @return MeetingRoomModel meetingRoomModel：会议室信息对象
	 */
	public MeetingRoomModel getMeetingRoomInfo(String meetingRoomId, String otherData) {
		// The model is created up front and returned in every case, so failure gives an empty
		// MeetingRoomModel rather than null, and callers cannot use null to detect failure here.
		MeetingRoomModel meetingRoomModel = new MeetingRoomModel();
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingRoomInfo(meetingRoomId, otherData);
			System.out.println("getMeetingRoomInfo result"+result);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String infor = Util.getJasonValue(result, "info", "");
					try {
						JSONObject infoObj = new JSONObject(infor);
						meetingRoomModel.setMeetingRoomName(Util.getJasonValue(infoObj, "roomName", ""));
						meetingRoomModel.setRoomInstructions(Util.getJasonValue(infoObj, "roomMemo", ""));
						meetingRoomModel.setRoomAccommodateNum(Util.getJasonValue(infoObj, "roomCapacity", ""));
						String allowUserFlag=Util.getJasonValue(infoObj, "allowUserFlag", "0");
						meetingRoomModel.setAllowedScope(Integer.parseInt(allowUserFlag));
						
						// Managers are flattened into two parallel strings, each entry followed by
						// ";". For example, managers A (id 1) and B (id 2) give "A;B;" and "1;2;",
						// and an empty array gives "". getJSONArray throws when "managerList" is
						// absent, which skips every field after this point.
						JSONArray managerArray = infoObj.getJSONArray("managerList");
						String mamagerName = "";
						String managerId = "";
						for (int i = 0; i < managerArray.length(); i++) {
							JSONObject managetObj = new JSONObject(managerArray.get(i).toString());
							mamagerName += Util.getJasonValue(managetObj, "userName", "") + ";";
							managerId += Util.getJasonValue(managetObj, "userId", "") + ";";
						}
						meetingRoomModel.setRoomManagerName(mamagerName);
						meetingRoomModel.setRoomManagerId(managerId);
						// Resource names are joined the same way into one ";"-terminated string;
						// the resource ids are not kept.
						JSONArray resourceArray = infoObj.getJSONArray("resourceList");
						String resourceStr = "";
						for (int i = 0; i < resourceArray.length(); i++) {
							JSONObject obj = new JSONObject(resourceArray.get(i).toString());
							resourceStr += Util.getJasonValue(obj, "name","") + ";";
						}
						meetingRoomModel.setRoomResourceListStr(resourceStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return meetingRoomModel;
	}
	/**
	 * getMeetingRoomTakingInfo：获取会议室的占用情况
	 * @param meetingRoomId
	 * @param date
	 * @param otherData
	 * @return
	 */
	public List<MeetingModel> getMeetingRoomTakingInfo(String meetingRoomId,
			String date, String otherData) {
		// Here "info" is read directly as a JSON array of bookings for the room and date, not as a
		// nested string with paging.
		List<MeetingModel> meetingModelList = new ArrayList<MeetingModel>();
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingRoomTakingInfo(meetingRoomId, date, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					try {
						JSONArray infoArray = result.getJSONArray("info");
						for (int i = 0; i < infoArray.length(); i++) {
							MeetingModel meetingModel = new MeetingModel();
							JSONObject obj = new JSONObject(infoArray.get(i).toString());
							meetingModel.setMeetingId(Util.getJasonValue(obj, "meetingId", ""));
							String topic = Util.getJasonValue(obj, "meetingTopic", "");
							// A booking without a topic gets the localized meetingOrderMeeting
							// text, which needs the context supplied through the constructor.
							if (topic.equals("")) {
								meetingModel.setMeetingTopic(mContext.getResources().getString(R.string.meetingOrderMeeting));
							}else{
								meetingModel.setMeetingTopic(topic);
							}
							String startdateString = Util.getJasonValue(obj, "startTime", "");
							JSONObject startDateObj=new JSONObject(startdateString);
							String startTime = Util.getJasonValue(startDateObj, "time", "");
							// Start and end are nested objects whose "time" member formatDateToYMD
							// turns into "yyyy-MM-dd HH:mm" text.
							meetingModel.setStartTime(formatDateToYMD(startTime));
							
							String enddateString = Util.getJasonValue(obj, "endTime", "");
							JSONObject endDateObj=new JSONObject(enddateString);
							String endTime = Util.getJasonValue(endDateObj, "time", "");
							meetingModel.setEndTime(formatDateToYMD(endTime));
							List<MeetingResourceModel> resourceModelList = new ArrayList<MeetingResourceModel>();
							String  resourceIdStr=Util.getJasonValue(obj, "resourcePreparation", "");
							String resourceNameStr=Util.getJasonValue(obj, "resourceNames", "");
							// Resource ids and names are paired by position after splitting on
							// ";", so ids "a;b" and names "X;Y" give (a, X) and (b, Y).
							// String.split drops trailing empty strings, so "X;Y;" still yields
							// two names, while an empty names string yields one element and thus
							// one resource with empty id and name. The names array drives the
							// loop, so ids must have at least as many entries.
							String[] ids= resourceIdStr.split(";");
							String[] names=resourceNameStr.split(";");
							for(int j=0;j<names.length;j++){
								MeetingResourceModel resourceModel=new MeetingResourceModel(ids[j], names[j]);
								resourceModelList.add(resourceModel);
							}
							
							meetingModel.setResourceModelList(resourceModelList);
							meetingModelList.add(meetingModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return meetingModelList;
	}
	/**
	 * sendMeetingMsg：发送会议信息
	 * @param meetingIndexIdList：会议索引id列表
	 * @param otherData：其他参数并以string类型保存
	 * @return 返回发送是否成功标识
	 */
	public String sendMeetingMsg(String meetingIndexIdList, String otherData) {
		// Returns "info" on success, null otherwise.
		String resultString = null;
		if (meetingService != null) {
			JSONObject result = meetingService.sendMeetingMsg(meetingIndexIdList, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					resultString = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultString;
	}
	/**
	 * deleteSummaryList：删除会议总结
	 * @param meetingSummaryIdList:会议总结列表
	 * @param deleteMeetingFlg：标记是否要删除会议标题
	 * @param otherData：其他参数并以string类型保存
	 * @return 传回会议总结是否删除成功
	 */
	public String deleteSummaryList(String meetingSummaryIdList, int deleteMeetingFlg, String otherData) {
		// The flag is passed through unchanged to the service; the result is "info" on success or
		// null.
		String resultString = null;
		if (meetingService != null) {
			JSONObject result = meetingService.deleteSummaryList(meetingSummaryIdList, deleteMeetingFlg, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					resultString = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultString;
	}
	/**
	 * deleteMeetingRoomList：删除会议室
	 * @param meetingRoomIdList
	 * @param otherData
	 * @return
	 */
	public String deleteMeetingRoomList(String meetingRoomIdList, String otherData) {
		// Same success pattern: "info" string on a "1" response, null otherwise.
		String resultString = null;
		if (meetingService != null) {
			JSONObject result = meetingService.deleteMeetingRoomList(meetingRoomIdList, otherData);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					resultString = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultString;
	}

	/**
	 * getMeetingMenuRankList：获取会议菜单排序
	 * @param otherData：其他参数并以string类型保存
	 * @return 传回排序列表
	 */
	public List<ObjectModel> getMeetingMenuRankList(String otherData) {
		// Each menu row becomes a MeetingModel typed as ObjectModel; the list is empty on any
		// failure before the first row.
		List<ObjectModel> meetingMenuList = new ArrayList<ObjectModel>();

		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingMenuRankList(otherData);
			System.out.println("getMeetingMenuRankList result"+result);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					try {
						// "info" is a JSON array held directly in the response.
						JSONArray infoArray = result.getJSONArray("info");
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject json = new JSONObject(infoArray.get(i).toString());
							ObjectModel objectModel = new MeetingModel();
							objectModel.setFunctionId(Util.getJasonValue(json,"functionId", ""));
							objectModel.setParentId(Util.getJasonValue(json, "parentId", ""));
							objectModel.setModuleId(Util.getJasonValue(json, "moduleId", ""));
							// Every row gets the same module type, App.meetingId, whatever the
							// row's own data.
							objectModel.setModuleTypeId(App.meetingId);
							// The five localized names are copied as they come, each defaulting to
							// an empty string.
							objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
							objectModel.setNameEn(Util.getJasonValue(json, "nameEn", ""));
							objectModel.setNameKn(Util.getJasonValue(json, "nameKn", ""));
							objectModel.setNameJp(Util.getJasonValue(json, "nameJp", ""));
							objectModel.setNameTw(Util.getJasonValue(json, "nameTw", ""));
							meetingMenuList.add(objectModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return meetingMenuList;
	}
	/**
	 * formatDateToYMD：时间格式化
	 * @param time：需要转换的时间
	 * @return：格式化后的时间
	 */
	private String formatDateToYMD(String time){
		// An empty string is returned only for a null argument. Otherwise the value must be a
		// millisecond count that Long.parseLong accepts, formatted in the device's default time
		// zone and cut to 16 characters. For example, "0" becomes the epoch instant shown as
		// "yyyy-MM-dd HH:mm", while a non-numeric value such as "" throws NumberFormatException.
		String s="";
		if(time!=null){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s=sdf.format(new Date(Long.parseLong(time))).substring(0, 16);	
		}
		return s;
	}
	/**
	 * getMeetingReserveList：获取会议预约列表
	 * @param pageNum：页码
	 * @param otherData：其他参数并以string类型保存
	 * @return 返回预约会议信息的列表
	 */
	public List<MeetingModel> getMeetingReserveList(Integer pageNum, String otherData) {
		// Reservation rows share the nested "info" and paging layout; the total goes to
		// orderPageCount.
		List<MeetingModel> meetingModelList = new ArrayList<MeetingModel>();
		if (meetingService != null) {
			JSONObject result = meetingService.getMeetingReserveList(pageNum, otherData);
			System.out.println("getMeetingReserveList result:"+result);
			if (result != null) {
				if ("1".equals(Util.getJasonValue(result, "type", ""))) {
					String infoString = Util.getJasonValue(result, "info", "");
					try {
						JSONObject detailInfo = new JSONObject(infoString);
						orderPageCount = Integer.parseInt(Util.getJasonValue(detailInfo, "pageCount", "0"));
						JSONArray meetingArray = detailInfo.getJSONArray("searchList");
						for (int i = 0; i < meetingArray.length(); i++) {
							JSONObject _jso = new JSONObject(meetingArray.get(i).toString());
							MeetingModel meetingModel = new MeetingModel();
							meetingModel.setMeetingRoomName(Util.getJasonValue(_jso, "roomName", ""));
							String startTime = Util.getJasonValue(_jso,"startTime", "");
							JSONObject startTimeObj=new JSONObject(startTime);
							String times=Util.getJasonValue(startTimeObj, "time", "");
							// Start and end "time" values are stored unformatted, as in
							// getMeetingIndexList.
							meetingModel.setStartTime(times);
							String endTime = Util.getJasonValue(_jso,"endTime", "");
							JSONObject endTimeObj=new JSONObject(endTime);
							String timesStr=Util.getJasonValue(endTimeObj, "time", "");
							meetingModel.setEndTime(timesStr);
							meetingModel.setMeetingId(Util.getJasonValue(_jso,"meetingId", ""));
							meetingModel.setMeetingRoomId(Util.getJasonValue(_jso, "meetingRoomId", ""));
							meetingModel.setMeetingTopic(Util.getJasonValue( _jso, "meetingTopic", ""));
							// The keys differ from getMeetingInfo: here "userList" holds the user
							// ids and "userNameList" the names, while "resourcePreparation" holds
							// the resource ids and "resourceNames" their names.
							meetingModel.setUserIdList(Util.getJasonValue(_jso, "userList", ""));
							meetingModel.setUserList(Util.getJasonValue(_jso, "userNameList", ""));
							meetingModel.setResourcePreparationList(Util.getJasonValue(_jso, "resourceNames", ""));
							meetingModel.setResourcePreparationIdList(Util.getJasonValue(_jso, "resourcePreparation", ""));
							meetingModelList.add(meetingModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return meetingModelList;
	}
	/**
	 * getMeetingResourceList：得到会议资源列表
	 * @param pageNum：页码
	 * @param otherData：其他参数并以string类型保存
	 * @return 返回资源列表
	 */
	public List<MeetingResourceModel> getMeetingResourceList(Integer pageNum, String otherData){
		// Resources share the paging layout; only the id and name of each are kept, and the total
		// goes to resourcePageCount.
		List<MeetingResourceModel> meetingResourceModelList = new ArrayList<MeetingResourceModel>();
		if(meetingService !=null){
			JSONObject result = meetingService.getMeetingResourceList(pageNum, otherData);
			if(result !=null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					String info = Util.getJasonValue(result, "info","");
					try {
						JSONObject json = new JSONObject(info);
						resourcePageCount = Integer.parseInt(Util.getJasonValue(json, "pageCount", "0"));
						JSONArray arry = json.getJSONArray("searchList");
						for(int i = 0 ;i<arry.length(); i++){
							JSONObject infoJson = new JSONObject(arry.get(i).toString());
							MeetingResourceModel meetingResourceModel = new MeetingResourceModel();
							meetingResourceModel.setResourceId(Util.getJasonValue(infoJson, "meetingResourceId", ""));
							meetingResourceModel.setResourceName(Util.getJasonValue(infoJson, "name", ""));
							meetingResourceModelList.add(meetingResourceModel);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		return meetingResourceModelList;
	}
	/**
	 * sendMeetingIndex：发送会议预订
	 * @param f_param_id
	 * @param attachmentList
	 * @param startDate
	 * @param startTime
	 * @param endDate
	 * @param endTime
	 * @param oldBeanId
	 * @param meetingTopic
	 * @param meetingAddress
	 * @param holdingDeptId
	 * @param meetingCategoryId
	 * @param meetingResource
	 * @param userList
	 * @param compereId
	 * @param loggerId
	 * @param meetingRemark
	 * @param otherData
	 * @return
	 */
	public String sendMeetingIndex(String f_param_id, String attachmentList, String startDate, String startTime,
			String endDate, String endTime, String oldBeanId,  String meetingTopic, String meetingAddress,
			String holdingDeptId, String meetingCategoryId, String  meetingResource, String userList,
			String compereId, String loggerId, String meetingRemark, String otherData){	
		// Returns the server's "info" on success, or null when the service is missing or the type
		// is not "1".
		String resultStr = null;
		if(meetingService !=null){
			// The user list is normalized to start and end with ";" before sending, so "a;b"
			// becomes ";a;b;" and "a;b;" becomes ";a;b;". Null, "", ";" and ";;" are sent
			// unchanged. A value that already begins with ";" still gets another one, so ";a"
			// becomes ";;a;".
			if(userList != null && !userList.equals(";") && !userList.equals("") &&!userList.equals(";;")){
				if(userList.endsWith(";")){
					userList = ";" + userList;
				}else{
					userList = ";" + userList + ";";
				}
			}
			// Same normalization as the user list, applied to the logger ids.
			if(loggerId != null && !loggerId.equals(";") && !loggerId.equals("") &&!loggerId.equals(";;")){
				if(loggerId.endsWith(";")){
					loggerId = ";" + loggerId;
				}else{
					loggerId = ";" + loggerId + ";";
				}
			}
            JSONObject result=meetingService.sendMeetingIndex(f_param_id,attachmentList,startDate,
			startTime, endDate, endTime, oldBeanId,
			meetingTopic, meetingAddress, holdingDeptId,
			meetingCategoryId, meetingResource, userList,
			compereId, loggerId, meetingRemark, otherData );
            if(result!=null){
            	if("1".equals(Util.getJasonValue(result, "type", ""))){
            		resultStr = Util.getJasonValue(result, "info", "");
            	}
            }
		}
		return resultStr;
	}
	/**
	 * saveMeetingSummary()保存会议总结
	 * @param meetingSummaryId
	 * @param meetingTopic
	 * @param holdingDeptId
	 * @param meetingAddress
	 * @param userList
	 * @param startDate
	 * @param startTime
	 * @param endDate
	 * @param endTime
	 * @param meetingSummary
	 * @param sendUserList
	 * @param attachmentList
	 * @param sendFlg
	 * @param finishFlg
	 * @param f_param_id
	 * @param otherData
	 * @return
	 */
	public String saveMeetingSummary(String meetingSummaryId, String meetingTopic, String holdingDeptId,
			String meetingAddress, String userList, String startDate, String startTime, String endDate,
			String endTime, String meetingSummary, String sendUserList, String attachmentList, Integer sendFlg,
			Integer finishFlg, String f_param_id, String otherData){
		// Arguments go to the service unchanged; "info" is returned on success, null otherwise.
		String resultStr = null;
		if(meetingService != null){
			JSONObject result = meetingService.saveMeetingSummary(meetingSummaryId, meetingTopic, holdingDeptId, 
					  meetingAddress, userList, startDate, startTime, endDate, endTime, 
					  meetingSummary, sendUserList, attachmentList, sendFlg, finishFlg, f_param_id, otherData);
			if(result != null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					resultStr = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultStr;
	}
	/**
	 * getMeetingUpdateRank()获取会议更新权限
	 * @param meetingIndex
	 * @param otherData
	 * @return
	 */
	public String getMeetingUpdateRank(String meetingIndex, String otherData){
		// Returns the raw "info" string on a "1" response and null otherwise; its content is not
		// interpreted here.
		String resultStr = null;
		if(meetingService != null){
			JSONObject result = meetingService.getMeetingUpdateRank(meetingIndex, otherData);
			if(result != null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					resultStr = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultStr;
	}
	/**
	 * finishMeeting()完成会议
	 * @param meetingIndexIdList
	 * @param otherData
	 * @return
	 */
	public String finishMeeting(String meetingIndexIdList, String otherData){
		// Same pattern: "info" on a "1" response, null otherwise.
		String resultStr = null;
		if(meetingService != null){
			JSONObject result = meetingService.finishMeeting(meetingIndexIdList, otherData);
			if(result != null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					resultStr = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultStr;
	}
	/**
	 * deleteMeeting()删除会议
	 * @param meetingIdList
	 * @param otherData
	 * @return
	 */
	public String deleteMeeting(String meetingIdList, String otherData){
		// Same pattern as finishMeeting, passing the id list unchanged.
		String resultStr = null;
		if(meetingService != null){
			JSONObject result = meetingService.deleteMeeting(meetingIdList, otherData);
			if(result != null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					resultStr = Util.getJasonValue(result, "info", "");
				}
			}
		}
		return resultStr;
	}
	/**
	 * getExportSummary()导出汇总
	 * @param meetingSummaryIdList
	 * @param otherData
	 * @return
	 */
	public byte[] getExportSummary(String meetingSummaryIdList, String otherData){
		// The service's bytes are returned without any "type" check; the result is null when the
		// service is missing or returns null.
		byte[] result = null;
		if(meetingService != null){
			result = meetingService.getExportSummary(meetingSummaryIdList, otherData);
		}
		return result;
	}
	/**
	 * getMeetingIdBySummaryId()根据汇总id获取会议id
	 * @param meetingSummaryId
	 * @param otherData
	 * @return
	 */
	public String getMeetingIdBySummaryId(String meetingSummaryId, String otherData){
		// "info" is a nested JSON string whose "meetingIndexId" is returned. A missing key gives
		// "", while a non-"1" response or a parse error gives null.
		String resultStr = null;
		if(meetingService != null){
			JSONObject result = meetingService.getMeetingIdBySummaryId(meetingSummaryId, otherData);
			System.out.println("getMeetingIdBySummaryId \u3002\u3002\u3002"+result);
			if(result != null){
				if("1".equals(Util.getJasonValue(result, "type", ""))){
					String info = Util.getJasonValue(result, "info", "");
					try {
						JSONObject meetingJson = new JSONObject(info);
						resultStr = Util.getJasonValue(meetingJson, "meetingIndexId", ""); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		return resultStr;
	}

	/**
	 * Reflects the last successful getMeetingIndexList response, or 0 if none has succeeded.
	 */
	public int getMeetingPageCount() {
		return meetingPageCount;
	}

	/**
	 * Set by getMeetingSummaryList.
	 */
	public int getSummaryPageCount() {
		return summaryPageCount;
	}

	/**
	 * Set by getMeetingRoomList.
	 */
	public int getRoomPageCount() {
		return roomPageCount;
	}

	/**
	 * Set by getMeetingReserveList, the reservation list.
	 */
	public int getOrderPageCount() {
		return orderPageCount;
	}

	/**
	 * Set by getMeetingResourceList.
	 */
	public int getResourcePageCount() {
		return resourcePageCount;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySelectUser
	 * @param meetingId
	 * @param meetingJson
	 * @param selectUserId
	 * @param otherData
	 * @param nextStepStr
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySelectUser(String meetingId, String meetingJson, String selectUserId,
			String otherData, String nextStepStr) {
		// The result object is built without checking "type" or whether the response is null. The
		// error flag is set to false and "info" becomes the result text; null is returned only
		// when the service is missing.
		TraceResultModel traceResult = null;
		if(meetingService != null){
			JSONObject result = meetingService.sendMeetingForTraceBySelectUser(meetingId, meetingJson, selectUserId, otherData,nextStepStr);
			traceResult = new TraceResultModel();
			traceResult.setErrorFlag(false);
			traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
		}
		return traceResult;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySaveTrace
	 * @param meetingId
	 * @param meetingJson
	 * @param state
	 * @param otherData
	 * @return
	 */
	public TraceFreeStepModel sendMeetingForTraceBySaveTrace(String meetingId, String meetingJson, String state,
			String otherData) {
		// A TraceFreeStepModel is made only for a non-null response and then filled from its
		// "info" object; otherwise null is returned.
		TraceFreeStepModel traceFreeStepModel = null;
		if(meetingService != null){
			JSONObject result = meetingService.sendMeetingForTraceBySaveTrace(meetingId, meetingJson, state, otherData);
			System.out.println("sendMeetingForTraceBySaveTrace result"+result);
			if(result != null){
				traceFreeStepModel = new TraceFreeStepModel();
				setTraceFreeStepModelData(result, traceFreeStepModel);
			}
		}
		return traceFreeStepModel;
	}
	
	/**
	 * setTraceFreeStepModelData()
	 * 将跟踪返回的info解析到traceFreeStepModel
	 * @param result
	 * @param traceFreeStepModel
	 */
	private void setTraceFreeStepModelData(JSONObject result, TraceFreeStepModel traceFreeStepModel) {
		// Expects "info" to be a JSON object whose "KEY" chooses which fields are filled; a
		// JSONException stops filling and leaves whatever was set so far.
		try {
			JSONObject jo= result.getJSONObject("info");
			// The error flag is cleared first, so the branch below always runs.
			traceFreeStepModel.setErrorFlg(false);
			if (!traceFreeStepModel.isErrorFlg()) {
				String key = Util.getJasonValue(jo, "KEY", "");
				traceFreeStepModel.setTarget(key);
				// Each entry of "nextStepList" becomes a TraceStepModel whose step id is its
				// position, so two entries get ids 0 and 1. When the list is empty or missing, the
				// path array is left unset.
				String nextStepList=Util.getJasonValue(jo, "nextStepList", "");
				if (!"".equals(nextStepList)) {
					JSONArray ja = new JSONArray(nextStepList);
					List<TraceStepModel> branchSteps = new ArrayList<TraceStepModel>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject joTemp = ja.getJSONObject(i);
						TraceStepModel branchStep = new TraceStepModel();
						
						branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
						branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
						// This is true only when the server value is exactly "YES".
						branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
						// The check lowercases and trims first, so " NULL " also becomes null.
						String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
						if ("null".equals(userIdList.toLowerCase().trim())) { //字符串null视为空
							userIdList = null;
						}
						branchStep.setUserIdList(userIdList);
						branchStep.setStepId(i);
						branchSteps.add(branchStep);			
					}
					traceFreeStepModel.setTracePathDetailArray(branchSteps);
				}
				
				// The raw "nextStepMap" string is stored for every key, before the per-key
				// branches.
				String nextStepMap = Util.getJasonValue(jo, "nextStepMap", "");
				traceFreeStepModel.setNextStepMap(nextStepMap);
				// "STEP" needs nothing beyond the target, path list and step map already set.
				if ("STEP".equals(key)) { // 继续发送下一步
					
				} else if ("OK".equals(key)) { // 跟踪完毕
					// For "OK" and "alertMsg", the server's message is shown when present. An
					// empty one is replaced by the localized traceHasFinished text, which needs
					// the context.
					String  alertMsg = Util.getJasonValue(jo, "alertMsg", "");
					if(alertMsg.equals("")){
						traceFreeStepModel.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
					}else{
						traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
					}
				} else if ("alertMsg".equals(key)) {
					String alertMsg = Util.getJasonValue(jo, "alertMsg", "");
					if(alertMsg.equals("")){
						traceFreeStepModel.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
					}else{
						traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
					}
				} else if ("USER".equals(key)) {
					// Free order is on only for "YES"; a missing value defaults to "NO".
					String freeOrderStr=Util.getJasonValue(jo, "FREEORDER", "NO");
					if (freeOrderStr.equals("YES")) {
						traceFreeStepModel.setFreeOrderFlg(true);
					}else{
						traceFreeStepModel.setFreeOrderFlg(false);
					}
					// getInt throws when "MODE" is missing or not a number, which ends the parse
					// before the user list is stored.
					traceFreeStepModel.setMode(jo.getInt("MODE"));
					traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo, "USERS", ""));
				} else if ("SELECTROLEFORCREATER".equals(key) ||
						"SELECTROLE".equals(key)) {
					// Both role-selection keys read the same "roleList" array, and each role keeps
					// only its id and name.
					JSONArray roleAry = jo.getJSONArray("roleList");
					List<TraceUserRoleModel> roleList = new ArrayList<TraceUserRoleModel>();
					if (roleAry != null) {
						int size = roleAry.length();
						for (int i = 0; i < size; i++) {
							JSONObject roleObj = roleAry.getJSONObject(i);
							TraceUserRoleModel role = new TraceUserRoleModel();
							role.setRoleId(Util.getJasonValue(roleObj, "traceUserRoleId", ""));
							role.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
							roleList.add(role);
						}
					}
					traceFreeStepModel.setRoleList(roleList);	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySelectRole
	 * @param meetingId
	 * @param meetingJson
	 * @param roleId
	 * @param otherData
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySelectRole(String meetingId, String meetingJson, String roleId,
			String otherData) {
		// Same as sendMeetingForTraceBySelectUser: no "type" or null-response check, the error
		// flag false and "info" as the result text.
		TraceResultModel traceResult = null;
		if(meetingService != null){
			JSONObject result = meetingService.sendMeetingForTraceBySelectRole(meetingId, meetingJson, roleId, otherData);
			traceResult = new TraceResultModel();
			traceResult.setErrorFlag(false);
			traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
		}
		return traceResult;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySelectStep
	 * @param meetingId
	 * @param meetingJson
	 * @param sePathDetailId
	 * @param otherData
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySelectStep(String meetingId, String meetingJson, String sePathDetailId,
			String otherData) {
		TraceResultModel traceResult = null;
		if(meetingService != null){
			// Same shape as the other selection calls; the chosen path detail id is passed through
			// unchanged.
			JSONObject result = meetingService.sendMeetingForTraceBySelectStep(meetingId, meetingJson, sePathDetailId, otherData);
			System.out.println("sendMeetingForTraceBySelectStep + result"+ result);
			traceResult = new TraceResultModel();
			traceResult.setErrorFlag(false);
			traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
		}
		return traceResult;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySelectFree
	 * @param meetingId
	 * @param meetingJson
	 * @param traceUserId
	 * @param isAndMode
	 * @param otherData
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySelectFree(String meetingId, String meetingJson, String traceUserId,
			String isAndMode, String otherData) {
		TraceResultModel traceResult = null;
		if(meetingService != null){
			// The result is created even when the response is null, in which case its flag and
			// text keep the defaults of a fresh TraceResultModel.
			JSONObject result = meetingService.sendMeetingForTraceBySelectFree(meetingId, meetingJson, traceUserId, isAndMode, otherData);
			traceResult = new TraceResultModel();
			System.out.println("sendMeetingForTraceBySelectFree=="+result);
			if(result != null){
				traceResult.setErrorFlag(false);
				traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
			}
		}
		return traceResult;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySelectFree
	 * @param meetingId
	 * @param meetingJson
	 * @param pathTitle
	 * @param traceUserId
	 * @param traceActionDictId
	 * @param otherData
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySelectFree(String meetingId, String meetingJson, String pathTitle,
			String traceUserId, String traceActionDictId, String otherData) {
		TraceResultModel traceResult = null;
		if(meetingService != null){
			// This overload also sends a path title and action id; like the user-selection call,
			// it does not check "type" or whether the response is null.
			JSONObject result = meetingService.sendMeetingForTraceBySelectFree(meetingId, meetingJson, pathTitle, traceUserId, traceActionDictId, otherData);
			traceResult = new TraceResultModel();
			traceResult.setErrorFlag(false);
			traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
		}
		return traceResult;
	}
	/**
	 * 
	 * Title sendMeetingForTraceByBackStep
	 * @param meetingId
	 * @param meetingJson
	 * @param orderId
	 * @param otherData
	 * @return
	 */
	public String sendMeetingForTraceByBackStep(String meetingId, String meetingJson, String orderId, String otherData) {
		String s = null ;
		if(meetingService != null){
			JSONObject result = meetingService.sendMeetingForTraceByBackStep(meetingId, meetingJson, orderId, otherData);
			System.out.println("sendMeetingForTraceByBackStep result"+result);
			// The return value is "success;" followed by "info", with no "type" check, so info
			// "abc" gives "success;abc" and an empty info gives "success;". Null comes back only
			// when the service is missing.
			s = "success;" + Util.getJasonValue(result, "info", "");
		}
		return s;
	}
	/**
	 * 
	 * Title sendMeetingForTraceByActFinish
	 * @param meetingId
	 * @param meetingJson
	 * @param otherData
	 * @return
	 */
	public TraceFreeStepModel sendMeetingForTraceByActFinish(String meetingId, String meetingJson, String otherData) {
		TraceFreeStepModel freeStepSetting = null;
		if(meetingService != null){
			JSONObject jsonObject = meetingService.sendMeetingForTraceByActFinish(meetingId, meetingJson, otherData);
			if(jsonObject != null){
				// An empty "info" is treated as a finished trace, so only the localized
				// traceHasFinished message is set; otherwise the response is parsed like a saved
				// trace step.
				String result =  Util.getJasonValue(jsonObject, "info", "");
				System.out.println("sendMeetingForTraceByActFinish result"+result);
				freeStepSetting = new TraceFreeStepModel();
				if (result != null && !result.equals("")) {
					setTraceFreeStepModelData(jsonObject, freeStepSetting);
				} else {
					freeStepSetting.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
				}
			}
		}
		return freeStepSetting;
	}
	/**
	 * 
	 * Title sendMeetingForTraceBySendTraceToFinished
	 * @param meetingId
	 * @param meetingJson
	 * @param otherData
	 * @return
	 */
	public TraceResultModel sendMeetingForTraceBySendTraceToFinished(String meetingId, String meetingJson,
			String otherData) {
		TraceResultModel traceResult = null;
		if(meetingService != null){
			// As in the free-selection call, a null response still yields a TraceResultModel with
			// its default fields.
			JSONObject result = meetingService.sendMeetingForTraceBySendTraceToFinished(meetingId, meetingJson, otherData);
			traceResult = new TraceResultModel();
			if(result != null){
				traceResult.setErrorFlag(false);
				traceResult.setResultInfo(Util.getJasonValue(result, "info", ""));
			}
		}	
		return traceResult;
	}
	/**
	 * 获取跟踪中的会议内容
	 * @param meetingId
	 * @return
	 */
	public HashMap<String,Object> getTraceMeetingTypeContent(String meetingId) {
		// The map holds "meeting" and, when the response has trace buttons, "yesButtonShow",
		// "noButtonShow" and "trace"; null is returned only if the service or response is missing.
		HashMap<String,Object> meetingTraceMap = null;
		if (meetingService != null) {
			JSONObject result = meetingService.getTraceMeetingTypeContent(meetingId);
			System.out.println("getTraceMeetingTypeContent result"+result);
			if (result != null) {
				meetingTraceMap = new HashMap<String, Object>();
				setTraceMeetingContentMapData(result,meetingTraceMap);
			}
		}
		return meetingTraceMap;
	}
	
	/**
	 * setTraceMeetingContentMapData()
	 * @param json
	 * @param meetingTraceMap
	 */
	private void setTraceMeetingContentMapData(JSONObject json,HashMap<String,Object> meetingTraceMap) {
		try {
			MeetingModel meetingModel=new MeetingModel();
			TraceModel trace=new TraceModel();
			String info=Util.getJasonValue(json, "info", "");
			System.out.println("=======info================"+info);
			// "info" is a nested JSON string parsed into an object. Its meeting fields mirror
			// those of getMeetingInfo, including the 16-character cut of start and end times.
			JSONObject jsonInfo=new JSONObject(info);
			if (!"".equals(jsonInfo)) {	
				meetingModel = new MeetingModel();
				meetingModel.setMeetingId(Util.getJasonValue(jsonInfo, "meetingId", ""));
				meetingModel.setMeetingHostDept(Util.getJasonValue(jsonInfo,"deptName", ""));
				meetingModel.setMeetingHostDeptId(Util.getJasonValue(jsonInfo,"deptId", ""));
				meetingModel.setMeetingRoomName(Util.getJasonValue(jsonInfo,"meetingAddress", ""));
				meetingModel.setMeetingRoomId(Util.getJasonValue(jsonInfo,"meetingRoomId", ""));
				meetingModel.setUserList(Util.getJasonValue(jsonInfo, "userList", ""));
				meetingModel.setUserIdList(Util.getJasonValue(jsonInfo,"userIdList", ""));
				meetingModel.setStartTime(Util.getJasonValue(jsonInfo,"startTime", "").substring(0, 16));
				meetingModel.setEndTime(Util.getJasonValue(jsonInfo,"endTime", "").substring(0, 16));
				meetingModel.setHostName(Util.getJasonValue(jsonInfo,"compereName", ""));
				// The trace instance id is read only in this path; getMeetingInfo does not set it.
				String traceInstanceIndexId=Util.getJasonValue(jsonInfo,"traceInstanceIndexId", "");
				meetingModel.setTraceInstanceIndexId(traceInstanceIndexId);
				meetingModel.setHostId(Util.getJasonValue(jsonInfo, "compereId", ""));
				meetingModel.setMeetingTypeId(Util.getJasonValue(jsonInfo,"meetingCategoryId", ""));
				meetingModel.setMeetingTypeName(Util.getJasonValue(jsonInfo,"categoryName", ""));
				meetingModel.setMeetingTopic(Util.getJasonValue(jsonInfo,"meetingTopic", ""));
				meetingModel.setMeetingRemark(Html.fromHtml(Util.getJasonValue(jsonInfo,"meetingRemark", "")).toString());
				meetingModel.setResourcePreparationList(Util.getJasonValue(jsonInfo,"meetingResource", ""));
				meetingModel.setResourcePreparationIdList(Util.getJasonValue(jsonInfo,"meetingResourceIdList", ""));
				meetingModel.setSummaryUserList(Util.getJasonValue(jsonInfo,"summaryNameList", ""));
				meetingModel.setSummaryUserIdList(Util.getJasonValue(jsonInfo,"summaryUserList", ""));							
				String concenFlg=Util.getJasonValue(jsonInfo, "concernFlg", "");
				if(concenFlg.equals("true")){
					meetingModel.setIsConcernFlg("true");					
				}else{
					meetingModel.setIsConcernFlg("false");
				}
				meetingModel.setCreateUser(Util.getJasonValue(jsonInfo, "createUserId", ""));
				// Attachments are parsed here field by field instead of through
				// Util.getFileListByJSONStr. The size is set only for a non-empty "fileSize", and
				// the URL is App.BASE_DOMAIN followed by "downloadLink". The attachment flag is
				// set only when the list string is non-empty.
				String attachment=Util.getJasonValue(jsonInfo,"attachmentList", "");
				 if(!attachment.equals("")){
		            	meetingModel.setAttachmentsSign(true);
		            	JSONArray jar = new JSONArray(attachment);
		            	List<AttachFileModel> list = new ArrayList<AttachFileModel>();
		            	for (int i = 0; i < jar.length(); i++) {
		            		JSONObject jobTemp = jar.getJSONObject(i);
		            		AttachFileModel attachFile = new AttachFileModel();
		            		String fileId = Util.getJasonValue(jobTemp, "fileId", "");
		            		attachFile.setFileStorageId(fileId);
		            		String fileLength = Util.getJasonValue(jobTemp, "fileSize", "");
		            		if(!fileLength.equals("")){
		             		attachFile.setSize(Long.parseLong(fileLength));
		            		}
		            		String downloadLink = Util.getJasonValue(jobTemp, "downloadLink", "");
		            		attachFile.setUrl(App.BASE_DOMAIN + downloadLink);
		            		String fileName = Util.getJasonValue(jobTemp, "fileName", "");
		            		attachFile.setFileName(fileName);
		            		list.add(attachFile);
		            	}
		            	meetingModel.setAttachments(list);
		         }
		            // The meeting is stored before the trace buttons are parsed, so a failure
		            // there still leaves "meeting" in the map.
		            meetingTraceMap.put("meeting", meetingModel);
		            String traceButton=Util.getJasonValue(jsonInfo, "traceButton", "");
		            if (!"".equals(traceButton)) {
		            	JSONObject jsonTraceButton=new JSONObject(traceButton);
		            	// The show values are stored as the raw server strings, not converted to
		            	// booleans, while the flags below are true only for the exact string
		            	// "true".
		            	meetingTraceMap.put("yesButtonShow", Util.getJasonValue(jsonTraceButton, "yesButtonShow", "")); 
		            	meetingTraceMap.put("noButtonShow", Util.getJasonValue(jsonTraceButton, "noButtonShow", "")); 
		            	trace.setLastStepFlg("true".equals(Util.getJasonValue(jsonTraceButton, "backFlg", "")));
		            	// The disagree flag is read from "noFlg" and the agree flag from "yesFlg".
		            	boolean disagreeFlg = "true".equals(Util.getJasonValue(jsonTraceButton, "noFlg", ""));
		            	boolean yesFlg = "true".equals(Util.getJasonValue(jsonTraceButton, "yesFlg", ""));
		            	trace.setAgreeFlg(yesFlg);
		            	trace.setDisagreeFlg(disagreeFlg);
		            	trace.setOverFlg("true".equals(Util.getJasonValue(jsonTraceButton, "overFlg", "")));
		            	meetingTraceMap.put("trace", trace);
					}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * checkMeetingDate()检查会议时间
	 * @param startDate
	 * @param endDate
	 * @param meetingId
	 * @param userList
	 * @param compereId
	 * @param otherData
	 * @return 
	 */
	public String checkMeetingDate(String startDate, String endDate,
			String meetingId, String userList, String compereId,
			String otherData) {
		String traceResult = null;
		if(meetingService != null){
			// The user list is normalized as in sendMeetingIndex, so "a;b" becomes ";a;b;".
			if(userList != null && !userList.equals(";") && !userList.equals("") &&!userList.equals(";;")){
				if(userList.endsWith(";")){
					userList = ";" + userList;
				}else{
					userList = ";" + userList + ";";
				}
			}
			JSONObject result = meetingService.checkMeetingDate(startDate, endDate, meetingId, userList, compereId, otherData);
			// The type is mapped to a word: "1" gives "OK", "2" gives "Choose", and any other
			// value, or a missing service, gives null.
			String type = Util.getJasonValue(result, "type", "");
			if ("1".equals(type)) {
				traceResult = "OK";
			} else if ("2".equals(type)) {
				traceResult = "Choose";   
			}
		}
		return traceResult;
	}
	
	/**
	 * Passes every receipt and reminder setting to the service unchanged and reduces the response
	 * to a single marker.
	 */
	public String saveReceipt(String meetingId, String eoReceiptId,
			String receipt, String remind, String awakeNum,
			String awakeType, String sysmessageFlg, String mobileFlg,
			String emailFlg, String memo, String otherData){
		// Returns "success" only for a "1" response; any other type, a missing service or any
		// exception yields null, since every exception is caught here.
		try {
			if (meetingService != null) {
				JSONObject result = meetingService.saveReceipt(meetingId, eoReceiptId, receipt, remind, awakeNum, awakeType, sysmessageFlg, mobileFlg, emailFlg, memo, otherData);
				JSONObject job = result;
				String type = Util.getJasonValue(job, "type", "");
				if (type.equals("1")) {
					return "success";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the raw "info" string for a "1" response and null otherwise; every exception is
	 * caught and also turned into null.
	 */
	public String fetchMeetingReceipt(String receiptId, String otherData){
		try {
			if (meetingService != null) {
				JSONObject result = meetingService.fetchMeetingReceipt(receiptId, otherData);
				System.out.println("result--fetchMeetingReceipt--"+result);
				JSONObject job = result;
				if (Util.getJasonValue(job, "type", "").equals("1")) {
					return Util.getJasonValue(job, "info", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
