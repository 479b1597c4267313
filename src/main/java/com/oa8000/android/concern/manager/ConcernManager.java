/*
 * Calls ConcernService for the followed-items feature and turns its JSON replies into strings,
 * count maps, category models and item models for the screens. Every method follows one pattern:
 * call the service, go on only when the reply is non-null and its "type" is "1", then read the
 * payload from "info", which is itself JSON text parsed again here. Failure gives null for the
 * string methods, and an empty or partly filled collection for the others, since JSONException is
 * caught and printed. getConcernList also records the page count that getConcernListPageCount
 * returns later, so that getter is meaningful only after a list call.
 */
package com.oa8000.android.concern.manager;

import android.content.Context;
import android.text.Html;

import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.concern.model.ConcernModel;
import com.oa8000.android.concern.service.ConcernService;
import com.oa8000.android.sort.model.ClassifyModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注查询Manager
 */
public class ConcernManager extends BaseManager {

    /**
     * The only channel to the server; created once in the constructor and shared by every query
     * method below.
     */
    private ConcernService personalCenterService;

    // 关注列表总页数
    private int concernListPageCount;

    public ConcernManager(Context context) {
        this.mContext = context;
        // The field is always null at this point, so each new manager builds its own
        // ConcernService.
        if (personalCenterService == null) {
            personalCenterService = new ConcernService();
        }
    }

    /**
     * 根据类型查询关注数量
     * 
     * @param linkModuleMenuType
     * @param linkModuleType
     * @param otherData
     */
    public String getConcernNum(String linkModuleMenuType, String linkModuleType, String otherData) {

        // Stays null unless the reply carries type "1", so callers must handle null as failure.
        String resultString = null;

        if (personalCenterService != null) {

            JSONObject result = personalCenterService.getConcernNum(linkModuleMenuType, linkModuleType, otherData);

            if (result != null) {
                String type = Util.getJasonValue(result, "type", "");
                if ("1".equals(type)) {
                    String jasonStr = Util.getJasonValue(result, "info", "");
                    // The "info" text is returned as-is, without parsing, so its format is
                    // whatever the service sends.
                    resultString = jasonStr;
                }
            }
        }
        return resultString;
    }

    /**
     * 获取工作待办数
     */
    public Map<String, String> getMainUnDoNum(String otherData) {
        // Always returned non-null; it is empty when the call fails or type is not "1".
        Map<String, String> resultMap = new HashMap<String, String>();
        if (personalCenterService != null) {

            JSONObject result = personalCenterService.getMainUnDoNum(otherData);
            System.out.println("getMainUnDoNum " + result);
            if (result != null) {
                String type = Util.getJasonValue(result, "type", "");
                if ("1".equals(type)) {
                    String jasonStr = Util.getJasonValue(result, "info", "");

                    // If parsing "info" fails, the map is returned empty; the eight counts are
                    // read with default "0", so a missing key counts as zero.
                    try {
                        JSONObject jsonObject = new JSONObject(jasonStr);
                        // 起草
                        String traceNum0 = Util.getJasonValue(jsonObject, "traceNum0", "0");
                        resultMap.put("traceNum0", traceNum0);
                        // 回退
                        String traceNum1 = Util.getJasonValue(jsonObject, "traceNum1", "0");
                        resultMap.put("traceNum1", traceNum1);
                        // 待办
                        String traceNum2 = Util.getJasonValue(jsonObject, "traceNum2", "0");
                        resultMap.put("traceNum2", traceNum2);
                        // 收文待审
                        String traceHandoutNum = Util.getJasonValue(jsonObject, "traceHandoutNum", "0");
                        resultMap.put("traceHandoutNum", traceHandoutNum);
                        // 微聊
                        String msgTotalNum = Util.getJasonValue(jsonObject, "msgTotalNum", "0");
                        resultMap.put("msgTotalNum", msgTotalNum);
                        // 任务
                        String taskNum = Util.getJasonValue(jsonObject, "taskNum", "0");
                        resultMap.put("taskNum", taskNum);
                        // 会议
                        String waitMeetingCount = Util.getJasonValue(jsonObject, "waitMeetingCount", "0");
                        resultMap.put("waitMeetingCount", waitMeetingCount);
                        // 日程
                        String calendarNum = Util.getJasonValue(jsonObject, "calendarNum", "0");
                        resultMap.put("calendarNum", calendarNum);

                        // Sums the eight counts as integers, e.g. traceNum0 "2", traceNum2 "3" and
                        // the rest "0" give undoTotalNum "5"; a non-numeric count throws
                        // NumberFormatException, which the catch below does not handle.
                        int undoTotalNum =
                                Integer.parseInt(traceNum0) + Integer.parseInt(traceNum1) + Integer.parseInt(traceNum2)
                                        + Integer.parseInt(traceHandoutNum) + Integer.parseInt(msgTotalNum)
                                        + Integer.parseInt(taskNum) + Integer.parseInt(waitMeetingCount)
                                        + Integer.parseInt(calendarNum);
                        // 待办总数
                        resultMap.put("undoTotalNum", undoTotalNum + "");
                    } catch (JSONException e) {
                        // Only JSONException is caught here; whatever was put into the map before
                        // the failure is still returned.
                        e.printStackTrace();
                    }
                }
            }

        }
        return resultMap;
    }

    /***
     * 获取关注父分类
     */
    public List<ClassifyModel> getConcernParentCategoryList(String otherData) {
        // The list is empty when the call fails or type is not "1"; otherwise a parent "all" item
        // is inserted at index 0 after parsing.
        List<ClassifyModel> categoryList = new ArrayList<ClassifyModel>();
        // 分类总数
        int totalCount = 0;
        // totalCount adds up each parent's linkModuleMenuTypeNum and becomes the count of the
        // leading "all" item.
        if (personalCenterService != null) {
            JSONObject result = personalCenterService.getConcernParentCategoryList(otherData);
            if (result != null) {
                String type = Util.getJasonValue(result, "type", "");
                if ("1".equals(type)) {
                    String info = Util.getJasonValue(result, "info", "");
                    try {
                        JSONArray infoArray = new JSONArray(info);
                        for (int i = 0; i < infoArray.length(); i++) {
                            ClassifyModel classifyModel = new ClassifyModel();
                            // Reparses the element's text into a separate JSONObject, then reads
                            // its fields with defaults for missing keys.
                            JSONObject obj_ = new JSONObject(infoArray.getJSONObject(i).toString());
                            // 二级数量
                            String num = Util.getJasonValue(obj_, "linkModuleMenuTypeNum", "0");
                            classifyModel.setCount(num);
                            // A non-numeric count throws NumberFormatException, which is not
                            // caught by this method, e.g. counts "3" and "4" give totalCount 7.
                            totalCount += Integer.parseInt(num);
                            // 类型
                            String linkModuleMenuType = Util.getJasonValue(obj_, "linkModuleMenuType", "");
                            // A category not matched below keeps whatever name ClassifyModel
                            // starts with, but is still added to the list.
                            classifyModel.setLinkModuleMenuType(linkModuleMenuType);
                            // 联系人
                            if ("contact".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuContact));
                            }
                            // 工作日志
                            else if ("diary".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuWorkDiary));
                            }
                            // 会议管理
                            else if ("meeting".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuMeeting));
                            }
                            // 微聊
                            else if ("msg".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuMsgCenter));
                            }
                            // 任务
                            else if ("task".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuTaskManage));
                            }
                            // 行文中心
                            else if ("trace".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuTraceCenter));
                            }
                            // 会议纪要
                            else if ("meetingSummary".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.meetingTitleSummary));
                            }
                            // 日程中心
                            else if ("calendar".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuCalendar));
                            }
                            // 报表中心
                            else if ("report".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuReportCenter));
                            }
                            // 收文
                            else if ("receiveDoc".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuTraceReceive));
                            }
                            // 发文
                            else if ("sendDoc".equals(linkModuleMenuType)) {
                                classifyModel.setName(mContext.getResources().getString(R.string.menuTraceSend));
                            }
                            // getJSONArray throws JSONException when "jsa" is missing, which ends
                            // the loop and skips the leading "all" item while keeping the parents
                            // already added.
                            JSONArray subArray = obj_.getJSONArray("jsa");
                            // Only a parent with two or more jsa entries gets a child list, headed
                            // by an "all" item that carries the parent's count. With one entry,
                            // its linkModuleType goes on the parent itself. An empty jsa leaves
                            // the parent without a linkModuleType.
                            if (subArray.length() > 1) {
                                List<ClassifyModel> childCategoryList = new ArrayList<ClassifyModel>();
                                for (int j = 0; j < subArray.length(); j++) {
                                    ClassifyModel childClassifyModel = new ClassifyModel();
                                    JSONObject childObj = new JSONObject(subArray.get(j).toString());
                                    // 成员名称
                                    childClassifyModel.setName(Util.getJasonValue(childObj, "functionName", ""));
                                    // 成员数量
                                    childClassifyModel.setCount(Util
                                            .getJasonValue(childObj, "linkModuleTypeNum", ""));
                                    // 成员类型
                                    childClassifyModel.setLinkModuleMenuType(linkModuleMenuType);
                                    // linkModuleType
                                    childClassifyModel.setLinkModuleType(Util.getJasonValue(childObj, "linkModuleType",
                                            ""));

                                    childCategoryList.add(childClassifyModel);
                                    // The same list object is set on each pass, so the parent sees
                                    // every child added, including the "all" item inserted at
                                    // index 0 afterwards.
                                    classifyModel.setSubClassifyList(childCategoryList);
                                }
                                // 子分类的"全部"项
                                ClassifyModel allClassifyModel = new ClassifyModel(mContext.getResources()
                                        .getString(R.string.commonAll), num, null, linkModuleMenuType, "",
                                        classifyModel.getName());
                                // Index 0 puts the child "all" item, carrying the parent's total
                                // and name, ahead of the server's children.
                                childCategoryList.add(0, allClassifyModel);
                            } else if (subArray.length() == 1) {
                                JSONObject childObj = new JSONObject(subArray.get(0).toString());
                                // linkModuleType
                                classifyModel.setLinkModuleType(Util.getJasonValue(childObj, "linkModuleType", ""));
                            }

                            categoryList.add(classifyModel);
                        }

                        // 父分类的"全部"项
                        ClassifyModel allClassifyModel = new ClassifyModel(mContext.getResources()
                                .getString(R.string.commonAll), "" + totalCount, null, "", "", "");
                        // Added last but placed at index 0, so the grand total leads the list,
                        // e.g. parents with 3 and 4 give an "all" item with count "7".
                        categoryList.add(0, allClassifyModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return categoryList;
    }

    /***
     * 获取关注列表
     * @param linkModuleMenuType 父分类编号
     * @param linkModuleType 子分类编号
     * @param searchModelList 查询条件
     * @param pageNum 页数
     * @param orderName 排序字段
     * @param orderType 排序类型asc==》升序   desc==>降序
     * @param otherData
     */
    public List<ConcernModel> getConcernList(String linkModuleMenuType, String linkModuleType, String searchModelList, Integer pageNum,
            String orderName, String orderType, String otherData) {

        // Always returned non-null; empty when the call fails, type is not "1", or parsing fails
        // before the first item.
        List<ConcernModel> concernModelList = new ArrayList<ConcernModel>();

        if (personalCenterService != null) {

            JSONObject result =
                    personalCenterService.getConcernList(linkModuleMenuType, linkModuleType, searchModelList, pageNum,
                            orderName, orderType, otherData);

            if (result != null) {
                String type = Util.getJasonValue(result, "type", "");
                if ("1".equals(type)) {
                    String info = Util.getJasonValue(result, "info", "");
                    try {
                        JSONObject infoObj = new JSONObject(info);
                        // 页数
                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");
                        // Stored for getConcernListPageCount; left at its previous value when the
                        // reply fails, and a non-numeric value throws NumberFormatException.
                        concernListPageCount = Integer.parseInt(pageCount);
                        // 内容
                        JSONArray serchList = infoObj.getJSONArray("searchList");
                        for (int i = 0; i < serchList.length(); i++) {
                            ConcernModel concernModel = new ConcernModel();
                            // Each searchList entry is itself a JSON array: element 0 is the item
                            // object and an optional element 1 is the module name.
                            JSONArray objArray = new JSONArray(serchList.get(i).toString());
                            // An empty entry array makes get(0) throw JSONException, which stops
                            // the loop and keeps the items parsed so far.
                            JSONObject obj_ = new JSONObject(objArray.get(0).toString());
                            if (objArray.length() > 1) {
                                String moduleName = objArray.get(1).toString();
                                concernModel.setModuleName(moduleName);
                            }
                            // 关注时间
                            String createTime = Util.getJasonValue(obj_, "createTime", "");
                            // createTime is a nested JSON object; only its "time" field is kept,
                            // and ConcernListAdapter later parses it as epoch milliseconds.
                            JSONObject timeObj = new JSONObject(createTime);
                            String time = Util.getJasonValue(timeObj, "time", "");
                            concernModel.setTime(time);
                            // 标示
                            concernModel.setLinkModuleMenuKey(Util.getJasonValue(obj_, "linkModuleMenuKey", ""));
                            concernModel.setLinkModuleFunctionId(Util.getJasonValue(obj_, "linkModuleFunctionId", ""));
                            concernModel.setLinkType(Util.getJasonValue(obj_, "linkType", ""));
                            // 标题
                            concernModel.setTitle(Html.fromHtml(Util.getJasonValue(obj_, "title", "")).toString());
                            // id
                            concernModel.setId(Util.getJasonValue(obj_, "linkId", ""));
                            // 关注ID
                            concernModel.setConcernListId(Util.getJasonValue(obj_, "concernListId", ""));
                            // linkModuleType
                            concernModel.setLinkModuleType(Util.getJasonValue(obj_, "linkModuleType", ""));
                            // 分类
                            concernModel.setLinkModuleMenuType(Util.getJasonValue(obj_, "linkModuleMenuType", ""));
                            // 用于排序
                            concernModel.setOrderId(Util.getJasonValue(obj_, "orderId", ""));
                            // 是否有附件
                            String attachmentFlg = Util.getJasonValue(obj_, "attachmentFlg", "");
                            // Only the exact string "1" marks an attachment; any other value, or a
                            // missing key, gives false.
                            if ("1".equals(attachmentFlg)) {
                                concernModel.setAttachmentFlg(true);
                            } else {
                                concernModel.setAttachmentFlg(false);
                            }
                            // 创建人
                            concernModel.setUserId(Util.getJasonValue(obj_, "createUserId", ""));

                            // 执行查询联系人信息
                            Map<String, String> contactMap = super.exeGetContactInfo(concernModel.getUserId());
                            // 联系人姓名
                            concernModel.setUserName(contactMap.get("name"));
                            // One contact lookup is made per item through BaseManager, using the
                            // createUserId stored just above, to fill name, department and photo
                            // path.
                            concernModel.setUserDept(contactMap.get("dept"));
                            concernModel.setUserPhotoUrl(contactMap.get("imagePath"));

                            concernModelList.add(concernModel);
                        }

                    } catch (JSONException e) {
                        // Items parsed before the failure stay in the returned list.
                        e.printStackTrace();
                    }
                }
            }
        }

        return concernModelList;
    }

    /**
     * 获取分页数
     */
    public int getConcernListPageCount() {
        // Returns the page count from the latest successful getConcernList call, or 0 if none has
        // succeeded on this manager.
        return concernListPageCount;
    }

    /**
     * 判定是否可以关注
     * 
     * @param concernListIds
     * @param otherData
     */
    public String checkConcernIndexExists(String concernListIds, String otherData) {
        // Null signals that the call failed, the reply type was not "1", or "info" could not be
        // parsed.
        String resultString = null;

        if (personalCenterService != null) {

            JSONObject result = personalCenterService.checkConcernIndexExists(concernListIds, otherData);

            if (result != null) {
                String type = Util.getJasonValue(result, "type", "");
                if ("1".equals(type)) {
                    String info = Util.getJasonValue(result, "info", "");
                    try {
                        JSONArray infoArray = new JSONArray(info);
                        // Only the first array element is read; an empty array makes
                        // getJSONObject(0) throw JSONException, so null is returned.
                        JSONObject jsonObject = infoArray.getJSONObject(0);
                        // Defaults to "1" when the first element has no "exist" key.
                        resultString = Util.getJasonValue(jsonObject, "exist", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return resultString;
    }
}
