/*
 * Bridges the trace screens and TraceService. Each public method sends its arguments to a
 * TraceService method of the same or a closely matching name, checks for a reply, and hands the
 * reply, usually its "info" part, to a private parser that fills a model. Step submission runs as
 * a sequence. saveTraceMind, sendTrace or actFinishForPhone return a TraceFreeStepModel whose
 * target key tells the screen whether to pick steps, users or roles. The follow-up overloads that
 * take that model then read the instance id, opinion and attachment JSON back out of it. Person
 * names, departments and photos are looked up per row through BaseManager.exeGetContactInfo, and
 * some parsers read string resources through mContext.
 */
package com.oa8000.android.trace.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.trace.model.TraceCooperateModel;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceHistoryModel;
import com.oa8000.android.trace.model.TraceInstanceRoleModel;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.trace.model.TraceNodeModel;
import com.oa8000.android.trace.model.TraceReadRecordModel;
import com.oa8000.android.trace.model.TraceRecordListModel;
import com.oa8000.android.trace.model.TraceResultModel;
import com.oa8000.android.trace.model.TraceStepDetailModel;
import com.oa8000.android.trace.model.TraceStepHeaderModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.trace.model.TraceTemplateModel;
import com.oa8000.android.trace.model.TraceUndertakeModel;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.trace.service.TraceService;
import com.oa8000.android.util.OaBaseTools;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON replies of TraceService into trace models for the screens. A reply carries a
 * "type" field and an "info" payload. Most methods treat type "1" as success, and the result
 * parsers treat type 0 as an error. Methods return null when the service gives no reply. An
 * instance also keeps state between calls: the page counts of the latest list fetches and the
 * latest category list, so one instance should serve one screen's sequence of calls.
 */
public class TraceManager extends BaseManager{

    /**
     * Created by either constructor and never reassigned afterwards. Every public method routes
     * its request through this one instance, so the null tests guarding each method pass for any
     * constructed manager.
     */
    private TraceService traceService;

    /**
     * Page total from the last getTraceWaitTraceList reply that reached its pageCount field, with
     * "0" used when the field is absent. A call that fails before that point keeps the previous
     * value, so the getter can report a stale count after an error.
     */
    private int waitTracePageCount;

    /**
     * Page total written only by getTraceFinishTraceList, read from the pageCount inside info. It
     * stays 0 until the first such call parses, and keeps its old value when a later call fails
     * early.
     */
    private int alreadyTracePageCount;

    /**
     * Page total written only by getTraceHandoutTraceList from the info pageCount. An early parse
     * failure keeps whatever the previous handout-list call stored.
     */
    private int waitReadPageCount;

    /**
     * Page total written only by getTraceMyTraceList. Like the other counters, it is overwritten
     * on each successful read of pageCount and otherwise left as it was.
     */
    private int myApplyPageCount;

    /**
     * Page total written only by getTraceHandleTraceList from its reply's pageCount. A missing
     * field stores 0, because the parser's default is "0".
     */
    private int myUnderTakePageCount;

    /**
     * Page total written only by getRelayTraceList. Unlike the other lists, a missing pageCount
     * there parses "" and throws, so the counter keeps its old value and the relay list comes back
     * empty.
     */
    private int relayNumCount;

    /**
     * Does not assign mContext in this class. Paths that call getString on mContext therefore
     * depend on it being set elsewhere: the finish-button label, the finished message, and the
     * no-category label.
     */
    public TraceManager() {
        // The field has no initializer, so this test always passes during construction and a
        // service is always created.
        if (traceService == null) {
            traceService = new TraceService();
        }

    }
    
    /**
     * Use this constructor when calling methods that read resources: setTraceButtonMapData, both
     * free-step parsers, actFinishForPhone and getAgentTemplateList. They all call getString or
     * getResources on mContext.
     */
    public TraceManager(Context mContext) {
        // The context is stored before the service is created. A parse that later needs a
        // localized text can then find it without any further setup call.
        this.mContext = mContext;
        if (traceService == null) {
            traceService = new TraceService();
        }

    }

    /**
     * 获取动作列表
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param traceMark
     *            跟踪类型标识
     * @return
     */
    public List<TraceNodeModel> getTraceActionDict(String traceInstanceIndexId, String traceMark) {
        // Stays null only when no reply arrives. Any reply yields a list, even when info is not an
        // array, because the parser catches the JSONException and leaves the list empty or partly
        // filled.
        List<TraceNodeModel> nodes = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.getTraceActionDict(traceInstanceIndexId, traceMark);
            if (jsonObject != null) {
                nodes = new ArrayList<TraceNodeModel>();
                setTraceActionDictListData(jsonObject, nodes);
            }
        }
        return nodes;
    }

    /**
     * 设置动作列表
     * 
     * @param json
     *            json
     * @param nodes
     *            nodes
     */
    private void setTraceActionDictListData(final JSONObject json, List<TraceNodeModel> nodes) {
        try {
            // info must be a JSON array of action entries. A non-object element makes
            // getJSONObject throw, and the loop stops there, keeping the nodes already added.
            JSONArray ja = json.getJSONArray("info");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                TraceNodeModel node = new TraceNodeModel();
                // A missing title or id becomes an empty string rather than skipping the entry, so
                // the node count always matches the array length on a clean parse.
                node.setActionTitle(Util.getJasonValue(jo, "actionTitle", ""));
                node.setTraceActionDictId(Util.getJasonValue(jo, "traceActionDictId", ""));
                nodes.add(node);

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 设置跟踪返回结果
     * 
     * @param jsonObject
     *            jsonObject
     * @param traceResult
     *            traceResult
     */
    private void setTraceResult(final JSONObject jsonObject, TraceResultModel traceResult) {
        try {
            // getInt throws when type is missing or not a number. Neither the error flag nor the
            // info text is then set, and the model keeps its default values. Only 0 marks an
            // error: type 1 and any other number count as success.
            int type = jsonObject.getInt("type");
            traceResult.setErrorFlag(type == 0);
            // info is copied as raw text, whether it holds an error message or a JSON payload.
            // Callers read resultInfo in both cases and must use the error flag to tell them
            // apart.
            traceResult.setResultInfo(Util.getJasonValue(jsonObject, "info", ""));
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 获取人员列表
     * 
     * @param nextTraceUserList
     *            获取候选人的ID列表
     * @return
     */
    public List<SelectionPeopleModel> getUserAry(String nextTraceUserList) {
        // Null means no reply. Otherwise the list holds only the entries that carry a userId, so
        // it can be empty even when the service answered.
        List<SelectionPeopleModel> userMap = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.getUserAry(nextTraceUserList);
            if (jsonObject != null) {
                userMap = new ArrayList<>();
                setUserMapData(jsonObject, userMap);
            }
        }
        return userMap;
    }

    /**
     * 设置人员信息
     * 
     * @param jsonObject
     *            jsonObject
     * @param userMap
     *            userMap
     */
    private void setUserMapData(final JSONObject jsonObject, List<SelectionPeopleModel> userMap) {
        try {
            // info must be an array of user objects. A malformed element ends the loop with the
            // earlier users kept.
            JSONArray ja = jsonObject.getJSONArray("info");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String userName;
                String userId;
                userId = Util.getJasonValue(jo, "userId", "");
                // Entries with an empty userId are dropped, so the list can be shorter than the
                // array. Example: three entries, one without a userId, give two people.
                if (!"".equals(userId)) {
                    userName = Util.getJasonValue(jo, "userName", "");
                    SelectionPeopleModel item = new SelectionPeopleModel();
                    item.setUserId(userId);
                    item.setUserName(userName);
                    userMap.add(item);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 生成已选择步骤的JSON字符串
     * 
     * @param stepList
     *            stepList
     * @param stepUsers
     *            stepUsers
     * @return
     */
    public String getSelectedSteps(List<TraceStepModel> stepList, HashMap<String, List<SelectionPeopleModel>> stepUsers) {
        // Builds the step list text sent when submitting chosen steps. Example: a selected step
        // with pathId P and users u1 and u2 becomes
        // {"tracePathDetailId":"P","userIdList":";u1;u2;"}. Unselected steps are left out, and an
        // empty list or one with nothing selected gives "[]".
        JSONArray jsonAry = new JSONArray();
        JSONObject jsonObj;
        try {
            int count = stepList.size();
            for (int i = 0; i < count; i++) {
                TraceStepModel step = stepList.get(i);
                // Only steps the screen marked as selected are written, and they keep their order
                // in stepList.
                if (step.isSelected()) {
                    jsonObj = new JSONObject();
                    jsonObj.put("tracePathDetailId", step.getPathId());
                    // Users are looked up by the step's pathId, so stepUsers must be keyed by the
                    // same ids that getNextStep or the save parsers copied from tracePathDetailId.
                    List<SelectionPeopleModel> userMap = stepUsers.get(step.getPathId());
                    String userIdList = "";
                    if (userMap != null) {
                        // The leading ';' plus one trailing ';' per user frames every id. This
                        // matches the ';'-bounded form that saveTraceMindByStep builds. A step
                        // with no map entry sends an empty string, not ";".
                        userIdList = ";";
                        for (SelectionPeopleModel sm : userMap) {
                            userIdList += sm.getUserId() + ";";
                        }
                    }
                    jsonObj.put("userIdList", userIdList);
                    jsonAry.put(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 生成选择步骤
        return jsonAry.toString();
    }

    /**
     * 退回上一步
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return
     */
    public List<TraceStepModel> backStep(String traceInstanceIndexId) {
        // Unlike most methods here, the result is never null: no reply, or a reply that fails to
        // parse, gives an empty list.
        List<TraceStepModel> list = new ArrayList<TraceStepModel>();
        if (traceService != null) {
            JSONObject jsonObject = traceService.backStep(traceInstanceIndexId);
            if (jsonObject != null) {
                // Fills the list in place, despite its get prefix. Steps come back in the order
                // the server listed them.
                getTraceStepList(jsonObject, list);
            }
        }
        return list;
    }

    /**
     * 设置数据列表
     * 
     * @param jsonObject
     *            返回的json数据
     * @param list
     *            list
     */
    private void getTraceStepList(JSONObject jsonObject, List<TraceStepModel> list) {
        try {
            // info must be an array of entries, each with orderId and pathTitle. getJSONArray
            // throws when info is absent or not an array, and the catch below then leaves the list
            // empty.
            JSONArray json = jsonObject.getJSONArray("info");
            if (json != null) {
                int count = json.length();
                JSONObject stepObj;
                String orderId;
                TraceStepModel step;
                for (int i = 0; i < count; i++) {
                    stepObj = json.getJSONObject(i);
                    if (stepObj != null) {
                        orderId = Util.getJasonValue(stepObj, "orderId", "");
                        // Entries with a blank orderId are skipped. A non-numeric orderId makes
                        // Integer.valueOf throw, and the broad catch ends the loop with the steps
                        // already added. Example: orderId "3" gives stepId 3, which the
                        // three-argument backStep later sends as the step to return to.
                        if (orderId != null && !"".equals(orderId.trim())) {
                            step = new TraceStepModel();
                            step.setStepId(Integer.valueOf(orderId));
                            step.setPathTitle(Util.getJasonValue(stepObj, "pathTitle", ""));
                            list.add(step);
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 获取下一步
     * 
     * @param tracePathIndexId
     *            模板实体索引ID
     * @param traceType
     *            跟踪类型
     * @param traceTitle
     *            跟踪标题
     * @param classType
     *            模板的类型
     * @param pageName1
     *            页面
     * @param pageName2
     *            页面
     * @return
     */
    public TraceFreeStepModel getNextStep(String tracePathIndexId, Integer traceType, String traceTitle, String classType,
            String pageName1, String pageName2) {
        // Null when there is no reply, or when info is not a JSON object, since the model is
        // created only after that read succeeds. A failure further on returns the partly filled
        // model.
        TraceFreeStepModel traceFreeStepModel = null;
        if (traceService != null) {
            JSONObject result = traceService.getNextStep(tracePathIndexId, traceType, traceTitle, classType, pageName1, pageName2);

            if (result != null) {

                try {

                    // getJSONObject throws when info is a plain string, such as an error message.
                    // That case returns null with no error text.
                    JSONObject jo = result.getJSONObject("info");

                    traceFreeStepModel = new TraceFreeStepModel();
                    // foreignModuleId becomes the model id. Later calls that take this model send
                    // it to the service as the instance id.
                    traceFreeStepModel.setId(Util.getJasonValue(jo, "foreignModuleId", ""));
                    // 不为空
                    String key = Util.getJasonValue(jo, "KEY", "");
                    // The KEY string picks the branch below. It is kept as the target so the
                    // screen can tell which choice to show next. Unknown keys leave only the id,
                    // target and branch list set.
                    traceFreeStepModel.setTarget(key);
                    // 节点列表信息
                    String nextStepList = Util.getJasonValue(jo, "nextStepList", "");
                    // nextStepList arrives as JSON text, not as a nested array. It is parsed for
                    // every key, STEP included, before the key is examined.
                    if (!"".equals(nextStepList)) {

                        JSONArray ja = new JSONArray(nextStepList);
                        List<TraceStepModel> branchSteps = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joTemp = ja.getJSONObject(i);
                            TraceStepModel branchStep = new TraceStepModel();
                            branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                            branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                            // needSelUserFlag is true only for the exact text "YES". Lower case or
                            // a missing field leaves the step without user selection.
                            branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                            String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                            // The server can send the literal word null. Any case of it, with
                            // surrounding spaces, becomes a real null so callers can test for
                            // absent users. Example: " NULL " becomes null, while "u1;u2" is kept
                            // as is.
                            if ("null".equals(userIdList.toLowerCase().trim())) {
                                userIdList = null;
                            }
                            branchStep.setUserIdList(userIdList);
                            // stepId is the position in nextStepList (0, 1, 2 ...), not a server
                            // id. The server id is in pathId.
                            branchStep.setStepId(i);
                            branchSteps.add(branchStep);
                        }
                        traceFreeStepModel.setTracePathDetailArray(branchSteps);
                    }

                    // STEP needs no extra fields: the branch list filled above is what the screen
                    // offers for choosing steps.
                    boolean equals = "STEP".equals(key);
                    if (!equals) {
                        // OK and alertMsg both copy the alertMsg text into the message, so a
                        // finished trace and a warning reach the screen the same way.
                        if ("OK".equals(key)) {
                            // 显示结束
                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("alertMsg".equals(key)) {
                            // 显示警告信息

                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("USER".equals(key)) {

                            // 自由流程

                            String freeOrderStr = Util.getJasonValue(jo, "FREEORDER", "NO");
                            // Only the exact text YES turns free ordering on. An absent FREEORDER
                            // reads as NO.
                            if (freeOrderStr.equals("YES")) {
                                traceFreeStepModel.setFreeOrderFlg(true);
                            } else {
                                traceFreeStepModel.setFreeOrderFlg(false);
                            }
                            // getInt throws when MODE is absent or not numeric. The catch then
                            // skips USERS, and the model is returned with target and branches but
                            // no user list.
                            traceFreeStepModel.setMode(jo.getInt("MODE"));
                            traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo, "USERS", ""));

                        } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)) {
                            // 选择角色
                            JSONArray roleAry = jo.getJSONArray("roleList");
                            // The role list is set even when it is empty. getJSONArray throws when
                            // roleList is missing, which leaves the model's role list unset
                            // instead.
                            List<TraceUserRoleModel> roleList = new ArrayList<>();
                            if (roleAry != null) {
                                TraceUserRoleModel role;
                                JSONObject roleObj;
                                int size = roleAry.length();
                                for (int i = 0; i < size; i++) {
                                    roleObj = roleAry.getJSONObject(i);
                                    role = new TraceUserRoleModel();
                                    // Role ids come from traceUserRoleId here, while
                                    // getUserRoleList reads a plain roleId key for its roles.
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
        }
        return traceFreeStepModel;
    }

    /**
     * 获取主菜单排列顺序
     * @param otherData 其他属性
     * @return List<ObjectModel> 菜单列表
     */
    public List<ObjectModel> getTraceMenuRankList(String otherData){
        // Always returns a list. It is empty when the reply is missing, when the type is not "1",
        // or when info is not an array; a failure inside the loop keeps the entries built so far.
        List<ObjectModel> traceMenuList = new ArrayList<>();
        if (traceService != null) {
            JSONObject result = traceService.getTraceMenuRankList(otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    try {
                        JSONArray infoArray = result.getJSONArray("info");
                        for (int i = 0; i < infoArray.length(); i++) {
                            // Each element is turned back into text and parsed again, so every
                            // element must itself be a JSON object.
                            JSONObject json = new JSONObject(infoArray.get(i).toString());
                            // Each menu entry is built as a MeetingModel held as an ObjectModel,
                            // and receives App.meetingId as its module type id. The
                            // receipt/dispatch variant below sets no module type.
                            ObjectModel objectModel = new MeetingModel();
                            objectModel.setFunctionId(Util.getJasonValue(json, "functionId", ""));
                            objectModel.setParentId(Util.getJasonValue(json, "parentId", ""));
                            objectModel.setModuleId(Util.getJasonValue(json, "moduleId", ""));
                            objectModel.setModuleTypeId(App.meetingId);
                            // Names come in five language fields, each defaulting to an empty
                            // string when the server leaves it out.
                            objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
                            objectModel.setNameEn(Util.getJasonValue(json, "nameEn", ""));
                            objectModel.setNameKn(Util.getJasonValue(json, "nameKn", ""));
                            objectModel.setNameJp(Util.getJasonValue(json, "nameJp", ""));
                            objectModel.setNameTw(Util.getJasonValue(json, "nameTw", ""));
                            traceMenuList.add(objectModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceMenuList;
    }
    
    /**
     * 获取主收发 菜单排列顺序
     * @param type 类型 0：收文  1发文
     * @param otherData 其他属性
     * @return List<ObjectModel> 菜单列表
     */
    public List<ObjectModel> getReceiptDispatchMenuRankList(String type, String otherData){
        // Returns null unless the reply has type "1". With type "1" the list exists even if
        // parsing stops early, so the caller can tell "no answer" apart from "an answer with some
        // or no items".
        List<ObjectModel> traceMenuList = null;
        if (traceService != null) {
            JSONObject result = traceService.getReceiptDispatchMenuRankList(type, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    traceMenuList = new ArrayList<>();
                    try {
                        JSONArray infoArray = result.getJSONArray("info");
                        for (int i = 0; i < infoArray.length(); i++) {
                            JSONObject json = new JSONObject(infoArray.get(i).toString());
                            ObjectModel objectModel = new MeetingModel();
                            objectModel.setFunctionId(Util.getJasonValue(json, "functionId", ""));
                            objectModel.setParentId(Util.getJasonValue(json, "parentId", ""));
                            objectModel.setModuleId(Util.getJasonValue(json, "moduleId", ""));
                            objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
                            objectModel.setNameEn(Util.getJasonValue(json, "nameEn", ""));
                            objectModel.setNameKn(Util.getJasonValue(json, "nameKn", ""));
                            objectModel.setNameJp(Util.getJasonValue(json, "nameJp", ""));
                            objectModel.setNameTw(Util.getJasonValue(json, "nameTw", ""));
                            traceMenuList.add(objectModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceMenuList;
    }

    /**
     * 获取全部等待我处理列表
     * 
     * @param searchModelList
     *            查询内容
     * @param otherData
     *            其他属性
     * @return List<TraceModel> Trace列表
     */
    public List<TraceModel> getTraceWaitTraceList(String searchModelList, Integer pageNum, String orderName, String orderType, Integer traceMark,
            String otherData) {
        // The list stays null until pageCount and searchList have been read. A reply whose info is
        // not a JSON object therefore gives null, while a failure inside the loop returns the rows
        // parsed so far.
        List<TraceModel> traceModelList = null;
        // Guards the address-book fetch so it runs at most once per call, on the first row. An
        // empty page never fetches it at all.
        Boolean getContactFlg = false;
        // Maps user ids to contact entries. It is replaced by the fetched map on the first row and
        // serves name and department lookups for every row.
        HashMap<String, ContactModel> traceMap = new HashMap<>();
        if (traceService != null) {
            JSONObject result = traceService.getTraceWaitTraceList(searchModelList, pageNum, orderName, orderType, traceMark, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    String infoString = Util.getJasonValue(result, "info", "");
                    // Writes the raw info text to standard output on every call, which includes
                    // the whole page of titles.
                    System.out.println("=getTraceWaitTraceList======" + infoString);
                    try {
                        JSONObject infoObj = new JSONObject(infoString);

                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");

                        // Stored for getWaitTracePageCount. A non-numeric pageCount makes parseInt
                        // throw NumberFormatException, which the JSONException handler below does
                        // not catch, so it reaches the caller.
                        waitTracePageCount = Integer.parseInt(pageCount);

                        JSONArray waitTraceArray = infoObj.getJSONArray("searchList");
                        traceModelList = new ArrayList<>();
                        for (int i = 0; i < waitTraceArray.length(); i++) {
                            JSONObject waitTraceObj = new JSONObject(waitTraceArray.get(i).toString());
                            TraceModel traceModel = new TraceModel();
                            // Flags are true only for the exact text "true". openFlag alone
                            // defaults to true when absent, so rows open unless the server says
                            // otherwise.
                            if (Util.getJasonValue(waitTraceObj, "concernFlg", "").equals("true")) {
                                traceModel.setConcernFlg(true);
                            } else {
                                traceModel.setConcernFlg(false);
                            }
                            String isOpenFlg = Util.getJasonValue(waitTraceObj, "openFlag", "true");
                            if (isOpenFlg.equals("true")) {
                                traceModel.setOpenFlag(true);
                            } else {
                                traceModel.setOpenFlag(false);
                            }
                            traceModel.setTitle(Util.getJasonValue(waitTraceObj, "traceTitle", ""));
                            traceModel.setId(Util.getJasonValue(waitTraceObj, "traceInstanceIndexId", ""));
                            // msgType defaults to "2" when absent and is parsed as an int. Only
                            // this list reads msgType.
                            int msgType = Integer.parseInt(Util.getJasonValue(waitTraceObj, "msgType", "2"));
                            traceModel.setMsgType(msgType);
                            if (Util.getJasonValue(waitTraceObj, "attachmentFlg", "").equals("true")) {
                                traceModel.setAttachmentsFlg(true);
                            } else {
                                traceModel.setAttachmentsFlg(false);
                            }

                            String startTime = Util.getJasonValue(waitTraceObj, "traceStartTime", "");
                            // traceStartTime is a nested JSON object whose time field is kept as
                            // raw text. A missing start time makes new JSONObject("") throw, which
                            // ends the loop and returns the rows so far.
                            JSONObject startTimeObj = new JSONObject(startTime);
                            String times = Util.getJasonValue(startTimeObj, "time", "");
                            traceModel.setAppDate(times);
                            traceModel.setTraceState(Integer.parseInt(Util.getJasonValue(waitTraceObj, "currentTraceState", "0")));
                            traceModel.setTraceMark(Integer.parseInt(Util.getJasonValue(waitTraceObj, "traceMark", "0")));
                            // The cooperate flag is only ever set to true here. Rows without flag
                            // "true" keep whatever default TraceModel gives.
                            if (Util.getJasonValue(waitTraceObj, "flag", "false").equals("true")) {
                                traceModel.setCooperateFlg(true);
                            }
                            traceModel.setAppUser(Util.getJasonValue(waitTraceObj, "createUserId", ""));
                            if (!getContactFlg) {
                                // 通讯录只获取一次
                                ChatManager chatManger = new ChatManager();
                                // The chat address detail is fetched with the argument 2 and used
                                // as a user-id-to-contact map for the rest of the page.
                                traceMap = chatManger.fetchChatAddressDetail(2);
                                getContactFlg = true;
                            }

                            // The photo comes from exeGetContactInfo, while name and department
                            // come from the chat address map. A creator missing from that map
                            // keeps a photo but no name or department.
                            traceModel.setAppUserPhotoUrl(super.exeGetContactInfo(traceModel.getAppUser()).get("imagePath"));
                            ContactModel contaceModel = traceMap.get(traceModel.getAppUser());
                            if (contaceModel != null) {
                                traceModel.setAppUserName(contaceModel.getName());
                                traceModel.setAppUserDept(contaceModel.getDep());
                            }
                            //该跟踪实体索引Id是否有多功能表单
                            traceModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(waitTraceObj, "hasPhoneForm", "")));
                            // Importance and secrecy stay as text with "0" as default. Screens
                            // compare these strings rather than booleans.
                            traceModel.setTraceImportant(Util.getJasonValue(waitTraceObj, "importantFlg", "0"));
                            traceModel.setTraceSecret(Util.getJasonValue(waitTraceObj, "secretFlg", "0"));
                            traceModelList.add(traceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceModelList;
    }

    /**
     * 获取全部已完成跟踪列表
     * 
     * @param searchModelList
     *            查询内容
     * @param otherData
     *            其他属性
     * @return List<TraceModel> Trace列表
     */
    public List<TraceModel> getTraceFinishTraceList(String searchModelList, Integer pageNum, String orderName, String orderType, Integer traceMark,
            String otherData) {
        // Same shape as the waiting list. Here name, department and photo all come from
        // exeGetContactInfo, and there is no msgType and no one-time address-book fetch.
        List<TraceModel> traceModelList = null;
        if (traceService != null) {
            JSONObject result = traceService.getTraceFinishTraceList(searchModelList, pageNum, orderName, orderType, traceMark, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    String infoString = Util.getJasonValue(result, "info", "");
                    try {
                        JSONObject infoObj = new JSONObject(infoString);

                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");

                        // Stored for getAlreadyTracePageCount. A missing pageCount stores 0.
                        alreadyTracePageCount = Integer.parseInt(pageCount);
                        JSONArray waitTraceArray = infoObj.getJSONArray("searchList");
                        traceModelList = new ArrayList<>();
                        for (int i = 0; i < waitTraceArray.length(); i++) {
                            JSONObject waitTraceObj = new JSONObject(waitTraceArray.get(i).toString());
                            TraceModel traceModel = new TraceModel();
                            if (Util.getJasonValue(waitTraceObj, "concernFlg", "").equals("true")) {
                                traceModel.setConcernFlg(true);
                            } else {
                                traceModel.setConcernFlg(false);
                            }
                            String isOpenFlg = Util.getJasonValue(waitTraceObj, "openFlag", "true");
                            if (isOpenFlg.equals("true")) {
                                traceModel.setOpenFlag(true);
                            } else {
                                traceModel.setOpenFlag(false);
                            }
                            traceModel.setTitle(Util.getJasonValue(waitTraceObj, "traceTitle", ""));
                            traceModel.setId(Util.getJasonValue(waitTraceObj, "traceInstanceIndexId", ""));
                            if (Util.getJasonValue(waitTraceObj, "attachmentFlg", "").equals("true")) {
                                traceModel.setAttachmentsFlg(true);
                            } else {
                                traceModel.setAttachmentsFlg(false);
                            }

                            String startTime = Util.getJasonValue(waitTraceObj, "traceStartTime", "");
                            // A row without traceStartTime throws here, and the rest of the page
                            // is dropped, keeping the rows already added.
                            JSONObject startTimeObj = new JSONObject(startTime);
                            String times = Util.getJasonValue(startTimeObj, "time", "");
                            traceModel.setAppDate(times);
                            traceModel.setTraceState(Integer.parseInt(Util.getJasonValue(waitTraceObj, "currentTraceState", "0")));
                            traceModel.setTraceMark(Integer.parseInt(Util.getJasonValue(waitTraceObj, "traceMark", "0")));
                            if (Util.getJasonValue(waitTraceObj, "flag", "false").equals("true")) {
                                traceModel.setCooperateFlg(true);
                            }
                            traceModel.setAppUser(Util.getJasonValue(waitTraceObj, "createUserId", ""));

                            // One contact lookup per row. The returned map is read for the name,
                            // dept and imagePath keys.
                            Map<String, String> contactMap = super.exeGetContactInfo(traceModel.getAppUser());
                            traceModel.setAppUserName(contactMap.get("name"));
                            traceModel.setAppUserDept(contactMap.get("dept"));
                            traceModel.setAppUserPhotoUrl(contactMap.get("imagePath"));

                            traceModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(waitTraceObj, "hasPhoneForm", "")));
                            traceModel.setTraceImportant(Util.getJasonValue(waitTraceObj, "importantFlg", "0"));
                            traceModel.setTraceSecret(Util.getJasonValue(waitTraceObj, "secretFlg", "0"));
                            traceModelList.add(traceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceModelList;
    }

    /**
     * 获取全部待阅办件列表
     * 
     * @param searchModelList
     *            查询内容
     * @param otherData
     *            其他属性
     * @return List<TraceModel> Trace列表
     */
    public List<TraceModel> getTraceHandoutTraceList(String searchModelList, Integer pageNum, String orderName, String orderType, Integer traceMark,
            String otherData) {
        // The list is created before parsing, so a type "1" reply always gives a non-null list,
        // empty when info or searchList fails to parse.
        List<TraceModel> traceModelList = null;
        if (traceService != null) {
            JSONObject result = traceService.getTraceHandoutTraceList(searchModelList, pageNum, orderName, orderType, traceMark, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    String infoString = Util.getJasonValue(result, "info", "");
                    traceModelList = new ArrayList<>();

                    try {
                        JSONObject infoObj = new JSONObject(infoString);

                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");

                        // Stored for getWaitReadPageCount. It is set before any row is parsed, so
                        // a row failure still leaves a fresh count.
                        waitReadPageCount = Integer.parseInt(pageCount);

                        JSONArray waitTraceArray = infoObj.getJSONArray("searchList");
                        for (int i = 0; i < waitTraceArray.length(); i++) {
                            JSONObject waitTraceObj = new JSONObject(waitTraceArray.get(i).toString());
                            TraceModel traceModel = new TraceModel();
                            if (Util.getJasonValue(waitTraceObj, "concernFlg", "").equals("true")) {
                                traceModel.setConcernFlg(true);
                            } else {
                                traceModel.setConcernFlg(false);
                            }
                            String isOpenFlg = Util.getJasonValue(waitTraceObj, "openFlag", "true");
                            if (isOpenFlg.equals("true")) {
                                traceModel.setOpenFlag(true);
                            } else {
                                traceModel.setOpenFlag(false);
                            }
                            traceModel.setTitle(Util.getJasonValue(waitTraceObj, "traceTitle", ""));
                            traceModel.setId(Util.getJasonValue(waitTraceObj, "traceInstanceIndexId", ""));
                            // The handout id is kept on each row alongside the instance id, since
                            // read-record calls work with handout ids rather than instance ids.
                            traceModel.setTraceHandoutId(Util.getJasonValue(waitTraceObj, "traceHandoutId", ""));
                            if (Util.getJasonValue(waitTraceObj, "attachmentFlg", "").equals("true")) {
                                traceModel.setAttachmentsFlg(true);
                            } else {
                                traceModel.setAttachmentsFlg(false);
                            }

                            // Rows here are dated by handoutDate rather than traceStartTime, and
                            // the shown user comes from handoutUser rather than createUserId.
                            String startTime = Util.getJasonValue(waitTraceObj, "handoutDate", "");
                            JSONObject startTimeObj = new JSONObject(startTime);
                            String times = Util.getJasonValue(startTimeObj, "time", "");
                            traceModel.setAppDate(times);
                            traceModel.setTraceMark(Integer.parseInt(Util.getJasonValue(waitTraceObj, "traceMark", "0")));
                            traceModel.setAppUser(Util.getJasonValue(waitTraceObj, "handoutUser", ""));
                            //是否阅读
                            String readFlg = Util.getJasonValue(waitTraceObj, "receivedFlg", "false");

                            // receivedFlg "true" marks the row as read. Any other value, including
                            // a missing field, marks it unread.
                            if (readFlg.equals("true")) {
                                traceModel.setHasRead(true);
                            } else {
                                traceModel.setHasRead(false);
                            }
                            // The name, department and photo all come from the handout user's
                            // contact entry.
                            Map<String, String> contactMap = super.exeGetContactInfo(traceModel.getAppUser());
                            traceModel.setAppUserName(contactMap.get("name"));
                            traceModel.setAppUserDept(contactMap.get("dept"));
                            traceModel.setAppUserPhotoUrl(contactMap.get("imagePath"));
                            traceModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(waitTraceObj, "hasPhoneForm", "")));
                            traceModel.setTraceImportant(Util.getJasonValue(waitTraceObj, "importantFlg", "0"));
                            traceModel.setTraceSecret(Util.getJasonValue(waitTraceObj, "secretFlg", "0"));
                            traceModelList.add(traceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceModelList;
    }

    /**
     * 获取全部我的申请跟踪列表
     * 
     * @param searchModelList
     *            查询内容
     * @param otherData
     *            其他属性
     * @return List<TraceModel> Trace列表
     */
    public List<TraceModel> getTraceMyTraceList(String searchModelList, Integer pageNum, String orderName, String orderType, Integer traceMark,
            String otherData) {
        // Same as the finished list, except that the list is created before parsing, so a type "1"
        // reply is never null.
        List<TraceModel> traceModelList = null;
        if (traceService != null) {
            JSONObject result = traceService.getTraceMyTraceList(searchModelList, pageNum, orderName, orderType, traceMark, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    String infoString = Util.getJasonValue(result, "info", "");
                    traceModelList = new ArrayList<>();

                    try {
                        JSONObject infoObj = new JSONObject(infoString);

                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");

                        // Stored for getMyApplyPageCount before rows are parsed.
                        myApplyPageCount = Integer.parseInt(pageCount);

                        JSONArray waitTraceArray = infoObj.getJSONArray("searchList");
                        for (int i = 0; i < waitTraceArray.length(); i++) {
                            JSONObject waitTraceObj = new JSONObject(waitTraceArray.get(i).toString());
                            TraceModel traceModel = new TraceModel();
                            if (Util.getJasonValue(waitTraceObj, "concernFlg", "").equals("true")) {
                                traceModel.setConcernFlg(true);
                            } else {
                                traceModel.setConcernFlg(false);
                            }
                            String isOpenFlg = Util.getJasonValue(waitTraceObj, "openFlag", "true");
                            if (isOpenFlg.equals("true")) {
                                traceModel.setOpenFlag(true);
                            } else {
                                traceModel.setOpenFlag(false);
                            }
                            traceModel.setTitle(Util.getJasonValue(waitTraceObj, "traceTitle", ""));
                            traceModel.setId(Util.getJasonValue(waitTraceObj, "traceInstanceIndexId", ""));
                            if (Util.getJasonValue(waitTraceObj, "attachmentFlg", "").equals("true")) {
                                traceModel.setAttachmentsFlg(true);
                            } else {
                                traceModel.setAttachmentsFlg(false);
                            }

                            String startTime = Util.getJasonValue(waitTraceObj, "traceStartTime", "");
                            JSONObject startTimeObj = new JSONObject(startTime);
                            String times = Util.getJasonValue(startTimeObj, "time", "");
                            traceModel.setAppDate(times);
                            traceModel.setTraceState(Integer.parseInt(Util.getJasonValue(waitTraceObj, "currentTraceState", "0")));
                            traceModel.setTraceMark(Integer.parseInt(Util.getJasonValue(waitTraceObj, "traceMark", "0")));
                            // Cooperate rows set the flag to true. Other rows keep the model's
                            // default.
                            if (Util.getJasonValue(waitTraceObj, "flag", "false").equals("true")) {
                                traceModel.setCooperateFlg(true);
                            }
                            traceModel.setAppUser(Util.getJasonValue(waitTraceObj, "createUserId", ""));

                            Map<String, String> contactMap = super.exeGetContactInfo(traceModel.getAppUser());
                            traceModel.setAppUserName(contactMap.get("name"));
                            traceModel.setAppUserDept(contactMap.get("dept"));
                            traceModel.setAppUserPhotoUrl(contactMap.get("imagePath"));
                            traceModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(waitTraceObj, "hasPhoneForm", "")));
                            traceModel.setTraceImportant(Util.getJasonValue(waitTraceObj, "importantFlg", "0"));
                            traceModel.setTraceSecret(Util.getJasonValue(waitTraceObj, "secretFlg", "0"));
                            traceModelList.add(traceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceModelList;
    }

    /**
     * 获取全部经办跟踪列表
     * 
     * @param searchModelList
     *            查询内容
     * @param otherData
     *            其他属性
     * @return List<TraceModel> Trace列表
     */
    public List<TraceModel> getTraceHandleTraceList(String searchModelList, Integer pageNum, String orderName, String orderType, Integer traceMark,
            String otherData) {
        // Same shape as the other lists, without the cooperate flag. A type "1" reply always
        // yields a list.
        List<TraceModel> traceModelList = null;
        if (traceService != null) {
            JSONObject result = traceService.getTraceHandleTraceList(searchModelList, pageNum, orderName, orderType, traceMark, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    String infoString = Util.getJasonValue(result, "info", "");
                    traceModelList = new ArrayList<>();

                    try {
                        JSONObject infoObj = new JSONObject(infoString);

                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "0");

                        // Stored for getMyUnderTakePageCount. Like the other counters, it is
                        // written before the rows are read.
                        myUnderTakePageCount = Integer.parseInt(pageCount);

                        JSONArray waitTraceArray = infoObj.getJSONArray("searchList");
                        for (int i = 0; i < waitTraceArray.length(); i++) {
                            JSONObject waitTraceObj = new JSONObject(waitTraceArray.get(i).toString());
                            TraceModel traceModel = new TraceModel();
                            if (Util.getJasonValue(waitTraceObj, "concernFlg", "").equals("true")) {
                                traceModel.setConcernFlg(true);
                            } else {
                                traceModel.setConcernFlg(false);
                            }
                            String isOpenFlg = Util.getJasonValue(waitTraceObj, "openFlag", "true");
                            if (isOpenFlg.equals("true")) {
                                traceModel.setOpenFlag(true);
                            } else {
                                traceModel.setOpenFlag(false);
                            }
                            traceModel.setTitle(Util.getJasonValue(waitTraceObj, "traceTitle", ""));
                            traceModel.setId(Util.getJasonValue(waitTraceObj, "traceInstanceIndexId", ""));
                            if (Util.getJasonValue(waitTraceObj, "attachmentFlg", "").equals("true")) {
                                traceModel.setAttachmentsFlg(true);
                            } else {
                                traceModel.setAttachmentsFlg(false);
                            }

                            String startTime = Util.getJasonValue(waitTraceObj, "traceStartTime", "");
                            JSONObject startTimeObj = new JSONObject(startTime);
                            String times = Util.getJasonValue(startTimeObj, "time", "");
                            traceModel.setAppDate(times);
                            traceModel.setTraceState(Integer.parseInt(Util.getJasonValue(waitTraceObj, "currentTraceState", "0")));
                            traceModel.setTraceMark(Integer.parseInt(Util.getJasonValue(waitTraceObj, "traceMark", "0")));
                            traceModel.setAppUser(Util.getJasonValue(waitTraceObj, "createUserId", ""));

                            Map<String, String> contactMap = super.exeGetContactInfo(traceModel.getAppUser());
                            traceModel.setAppUserName(contactMap.get("name"));
                            traceModel.setAppUserDept(contactMap.get("dept"));
                            traceModel.setAppUserPhotoUrl(contactMap.get("imagePath"));
                            traceModel.setHasPhoneFormFlg("true".equals(Util.getJasonValue(waitTraceObj, "hasPhoneForm", "")));
                            traceModel.setTraceImportant(Util.getJasonValue(waitTraceObj, "importantFlg", "0"));
                            traceModel.setTraceSecret(Util.getJasonValue(waitTraceObj, "secretFlg", "0"));

                            traceModelList.add(traceModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceModelList;
    }

    /**
     * Returns the count saved by the last getTraceWaitTraceList. It is 0 before any call, and
     * keeps its value after a failed call.
     */
    public int getWaitTracePageCount() {
        return waitTracePageCount;
    }

    /**
     * Returns the count saved by the last getTraceFinishTraceList, or 0 before any such call.
     */
    public int getAlreadyTracePageCount() {
        return alreadyTracePageCount;
    }

    /**
     * Returns the count saved by the last getTraceHandoutTraceList, or 0 before any such call.
     */
    public int getWaitReadPageCount() {
        return waitReadPageCount;
    }

    /**
     * Returns the count saved by the last getTraceMyTraceList, or 0 before any such call.
     */
    public int getMyApplyPageCount() {
        return myApplyPageCount;
    }

    /**
     * Returns the count saved by the last getTraceHandleTraceList, or 0 before any such call.
     */
    public int getMyUnderTakePageCount() {
        return myUnderTakePageCount;
    }
    
    /**
     * Returns the relay page total saved by getRelayTraceList. It is 0 until a relay reply with a
     * numeric pageCount arrives.
     */
    public int getRelayNumCount() {
        return relayNumCount;
    }

    /**
     * Filled by getTraceTemplateCategoryList and getTraceTemplateCategoryListForCooperate. Each
     * clears it before refilling, so repeated calls on the same instance do not duplicate categories.
     */
    List<PopuItem> categoryList = new ArrayList<>();

    /**
     * 获取模板类别排列顺序
     * 
     * @param traceMark
     *            跟踪标识
     * @param otherData
     *            其他属性
     * @return List<TraceTemplateModel> Trace上的模板列表
     */
    public List<TraceTemplateModel> getTraceTemplateCategoryList(Integer traceMark, String otherData) {
        // Always returns a list, empty on failure. It also refills categoryList as a side
        // effect.
        List<TraceTemplateModel> traceTemplateModelList = new ArrayList<>();
        if (traceService != null) {
            // The service receives an empty string in the position of its extra-data argument.
            JSONObject result = traceService.getTraceTemplateCategoryList(traceMark, "");
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {

                    // Cleared only after a type "1" reply, so a failed call keeps the previous
                    // categories. A failure midway leaves the categories parsed up to that point.
                    categoryList.clear();
                    try {
                        // info is JSON array text of categories, each with a templateList. Every
                        // template copies its category's id and name, so the result is flat.
                        // Example: category A with two templates and category B with one give
                        // three models and two menu items.
                        JSONArray info = new JSONArray(Util.getJasonValue(result, "info", ""));
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject categoryOb = new JSONObject(info.get(i).toString());
                            PopuItem popuItem = new PopuItem();
                            String traceCategoryId = Util.getJasonValue(categoryOb, "traceCategoryId", "");
                            popuItem.setId(traceCategoryId);
                            String traceCategoryName = Util.getJasonValue(categoryOb, "categoryName", "");
                            popuItem.setTitle(traceCategoryName);
                            categoryList.add(popuItem);
                            // getJSONArray throws when a category lacks templateList. That
                            // category is already in categoryList, but parsing stops and none of
                            // its templates are added.
                            JSONArray templateArray = categoryOb.getJSONArray("templateList");
                            for (int j = 0; j < templateArray.length(); j++) {
                                TraceTemplateModel traceTemplateModel = new TraceTemplateModel();
                                JSONObject templateObj = new JSONObject(templateArray.get(j).toString());
                                traceTemplateModel.setCategoryName(traceCategoryName);
                                traceTemplateModel.setCategoryId(traceCategoryId);
                                traceTemplateModel.setTemplateId(Util.getJasonValue(templateObj, "traceTemplateId", ""));
                                traceTemplateModel.setTemplateName(Util.getJasonValue(templateObj, "templateTitle", ""));
                                traceTemplateModelList.add(traceTemplateModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceTemplateModelList;
    }

    /**
     * Returns the field itself, so the caller sees later refills and its own changes affect this
     * manager.
     */
    public List<PopuItem> getTraceCategoryList() {
        return categoryList;
    }

    /**
     * 批量跟踪操作
     * 
     * @param traceInstanceIndexIdList
     *            跟踪实例索引集合
     * @param otherData
     *            其他属性
     * @return String 操作结果
     */
    public String traceNextAll(String traceInstanceIndexIdList, String otherData) {
        // Returns info only for type "1". Any other type, or no reply, gives null, so the failure
        // text is not passed on.
        String resultStr = null;
        if (traceService != null) {
            JSONObject result = traceService.traceNextAll(traceInstanceIndexIdList, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    resultStr = Util.getJasonValue(result, "info", "");
                }
            }
        }
        return resultStr;
    }

    /**
     * 获取Trace各操作按钮的显示与隐藏
     *
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @return HashMap<String, Object> Trace各操作按钮的显示与隐藏
     */
    public HashMap<String, Object> getTraceButtonShow(String traceInstanceIndexId) {
        // The map is non-null for any reply. It stays empty when traceBtnShow is "false" or when
        // parsing fails before the trace entry is stored.
        HashMap<String, Object> map = null;
        if (traceService != null) {
            JSONObject jso = traceService.getTraceButtonShow(traceInstanceIndexId);
            if (jso != null) {
                map = new HashMap<>();
                setTraceButtonMapData(jso, map, traceInstanceIndexId);
            }
        }
        return map;
    }

    /**
     * 设置跟踪详情按钮
     *
     * @param jso
     *            返回的json对象
     * @param map
     *            按钮数据
     * @param traceInstanceIndexId 跟踪索引ID
     */
    public void setTraceButtonMapData(JSONObject jso, HashMap<String, Object> map, String traceInstanceIndexId) {

        try {
            // info must be a JSON object. Otherwise getJSONObject throws, the catch at the end
            // swallows it, and the map stays empty.
            JSONObject json = jso.getJSONObject("info");

            TraceModel trace = new TraceModel();
            String hiddenBtnFlg = Util.getJasonValue(json, "traceBtnShow", "");
            // traceBtnShow "false" hides every button. Returning before map.put leaves the map
            // without a "trace" entry.
            if ("false".equals(hiddenBtnFlg)) {
                return;
            }
            trace.setAddTagFlg("true".equals(Util.getJasonValue(json, "addFlg", "")));
            trace.setLastStepFlg("true".equals(Util.getJasonValue(json, "backFlg", "")));
            trace.setOverFlg("true".equals(Util.getJasonValue(json, "overFlg", "")));
            // The disagree value is read here but applied after the agree flag. The order does not
            // change the result, since both are plain setters.
            boolean disagreeFlg = "true".equals(Util.getJasonValue(json, "noFlg", ""));
            trace.setReadFlg("true".equals(Util.getJasonValue(json, "readFlg", "")));
            trace.setCheckFlg("true".equals(Util.getJasonValue(json, "checkFlg", "")));
            boolean yesFlg = "true".equals(Util.getJasonValue(json, "yesFlg", ""));
            trace.setAgreeFlg(yesFlg);
            trace.setDisagreeFlg(disagreeFlg);
            trace.setTitle(Util.getJasonValue(json, "traceTitle", ""));
            trace.setHandOutFlg("true".equals(Util.getJasonValue(json, "handoutFlg", "")));
            trace.setUploadFlg("true".equals(Util.getJasonValue(json, "attachmentFlg", "")));
            trace.setSecretFlg("true".equals(Util.getJasonValue(json, "secretFlg", "")));
            trace.setDocFlag("true".equals(Util.getJasonValue(json, "contentFlg", "")));
            // When contentFlg is "true", a second service call fetches the document file before
            // parsing continues. This method can therefore wait on two replies.
            if (trace.getDocFlag()) {
                trace.setDocFile(getTraceContentFile(traceInstanceIndexId));
            }

            trace.setHtmlFlag("true".equals(Util.getJasonValue(json, "sendFlg", "")));
            trace.setCancelFlg("true".equals(Util.getJasonValue(json, "cancelFlg", "")));
            trace.setSendToFlg("true".equals(Util.getJasonValue(json, "handerSelectFlg", "")));
            trace.setShowReadViewFlg("true".equals(Util.getJasonValue(json, "showReadViewFlg", "")));
            trace.setShowHandleViewFlg("true".equals(Util.getJasonValue(json, "showHandleViewFlg", "")));

            // The single showSignFlg field drives five flags together: sign, minus-sign, notify,
            // counter-sign and revert.
            trace.setSignFlg("true".equals(Util.getJasonValue(json, "showSignFlg", "")));
            trace.setMinusSignFlg("true".equals(Util.getJasonValue(json, "showSignFlg", "")));
            trace.setNotifyFlg("true".equals(Util.getJasonValue(json, "showSignFlg", "")));
            trace.setCounterSignFlg("true".equals(Util.getJasonValue(json, "showSignFlg", "")));
            trace.setRevertFlg("true".equals(Util.getJasonValue(json, "showSignFlg", "")));

            trace.setTraceTalkAboutFlg("true".equals(Util.getJasonValue(json, "addTraceDetail", "")));

            trace.setAddBeforeFlg("true".equals(Util.getJasonValue(json, "addBefore", "")));
            trace.setAddAfterFlg("true".equals(Util.getJasonValue(json, "addAfter", "")));
            trace.setTraceSecretFlg("true".equals(Util.getJasonValue(json, "needCheck", "")));
            trace.setTraceBackLastFlg("true".equals(Util.getJasonValue(json, "backToLastStep", "")));
            // overButtonShow overrides the finish-button label. When it is absent the default
            // comes from mContext, so with no context getString throws and the catch below leaves
            // the map empty.
            trace.setTraceOverName(Util.getJasonValue(json, "overButtonShow",mContext.getString(R.string.traceFinish)));
            trace.setTraceNoSignFlg("true".equals(Util.getJasonValue(json, "noSignTrace", "")));

            // The trace is stored before attachments are parsed, so an attachment error still
            // leaves every flag available, only without attachments.
            map.put("trace", trace);
            // The yes and no button labels are passed on as raw text, with "" when absent, for the
            // screen to label or hide its buttons.
            map.put("yesButtonShow", Util.getJasonValue(json, "yesButtonShow", ""));
            map.put("noButtonShow", Util.getJasonValue(json, "noButtonShow", ""));

            String attachStr = Util.getJasonValue(json, "attachmentList", "");
            List<AttachFileModel> files = new ArrayList<>();
            // attachmentList arrives as JSON text. The literal "null" skips it, and an empty
            // string makes new JSONArray throw, which ends parsing after the trace was stored.
            if (attachStr != null && !attachStr.equals("null")) {
                JSONArray ja = new JSONArray(attachStr);
                for (int index = 0; index < ja.length(); index++) {
                    JSONObject joTemp = ja.getJSONObject(index);
                    AttachFileModel file = new AttachFileModel();
                    // canDelFlg must be exactly "true" for the file to be deletable. Absence means
                    // it cannot be deleted.
                    if (Util.getJasonValue(joTemp, "canDelFlg", "false").equals("true")) {
                        file.setCanDeleteFlg(true);
                    } else {
                        file.setCanDeleteFlg(false);
                    }
                    file.setFileStorageId(Util.getJasonValue(joTemp, "fileId", ""));
                    file.setFileName(Util.getJasonValue(joTemp, "fileName", ""));
                    // fullPath is preferred over fileFullPath. When both are empty the file keeps
                    // no URL.
                    if (!"".equals(Util.getJasonValue(joTemp, "fullPath", ""))) {
                        file.setUrl(Util.getJasonValue(joTemp, "fullPath", ""));
                    } else if (!"".equals(Util.getJasonValue(joTemp, "fileFullPath", ""))) {
                        file.setUrl(Util.getJasonValue(joTemp, "fileFullPath", ""));
                    }

                    String fileSize = Util.getJasonValue(joTemp, "fileSize", "");
                    String fileLength = Util.getJasonValue(joTemp, "fileLength", "");
                    // fileSize wins over fileLength, and a missing or empty value falls back to 0.
                    // Example: fileSize "2048" gives 2048 even when fileLength is also present. A
                    // non-numeric size makes Long.valueOf throw, and the broad catch ends parsing.
                    if (joTemp.has("fileSize") && !"".equals(fileSize) && !"null".equals(attachStr.toLowerCase())) {
                        file.setSize(Long.valueOf(fileSize));
                    } else if (joTemp.has("fileLength") && !"".equals(fileLength) && !"null".equals(attachStr.toLowerCase())) {
                        file.setSize(Long.valueOf(fileLength));
                    } else {
                        file.setSize(0L);
                    }
                    // The stored JSON always carries tempFileName, copied from tmpFileName when
                    // that key is present. Code reading JStr then finds one key name whichever
                    // spelling the server sent.
                    if (joTemp.has("tmpFileName")) {
                        joTemp.put("tempFileName", Util.getJasonValue(joTemp, "tmpFileName", ""));
                    } else {
                        joTemp.put("tempFileName", Util.getJasonValue(joTemp, "tempFileName", ""));
                    }
                    // actualFileName repeats fileName inside the stored JSON, so the text holds
                    // the name alongside the server's own fields.
                    joTemp.put("actualFileName", file.getFileName());
                    // Both JSON strings get the same enriched text, including the added
                    // tempFileName and actualFileName keys.
                    file.setJStr(joTemp.toString());
                    file.setJStrForSend(joTemp.toString());
                    files.add(file);
                }
                // Attachments are set only after the whole loop, so one bad entry drops the entire
                // list while keeping the flags.
                trace.setAttachments(files);
            }

        } catch (Exception e) {

        }

    }

    /**
     * 新建Trace
     * 
     * @param traceTemplateDictId
     *            新建的标识,可以是模板字典索引,也可以是流程图ID,还可以是表单字典列表索引
     * @param tracePathId
     *            多流程ID
     * @return TraceModel 新建的Trace
     */
    public TraceModel openCreateTraceForPhone(String traceTemplateDictId, String tracePathId) {
        TraceModel trace = null;
        // The service always receives a string here: a null path id is replaced by an empty one.
        if (tracePathId == null) {
            tracePathId = "";
        }
        if (traceService != null) {
            JSONObject jsonObject = traceService.openCreateTraceForPhone(traceTemplateDictId, tracePathId);
            if (jsonObject != null) {
                trace = new TraceModel();
                // The id starts as the template dictionary id. setTraceData replaces it with the
                // new instance id only when the reply carries no pathList.
                trace.setId(traceTemplateDictId);
                setTraceData(jsonObject, trace);
            }
        }
        return trace;
    }

    /**
     * 新建代理Trace
     * 
     * @param traceTemplateDictId
     *            新建的标识,可以是模板字典索引,也可以是流程图ID,还可以是表单字典列表索引
     * @param tracePathId
     *            多流程ID
     * @return TraceModel 新建的Trace
     */
    public TraceModel openCreateAgentTraceForPhone(String traceTemplateDictId, String tracePathId, String searchedAgentPerson) {
        TraceModel trace = null;
        // As in openCreateTraceForPhone, a null path id goes to the service as "".
        if (tracePathId == null) {
            tracePathId = "";
        }
        if (traceService != null) {
            JSONObject jsonObject = traceService.openCreateAgentTraceForPhone(traceTemplateDictId, tracePathId, searchedAgentPerson);
            if (jsonObject != null) {
                trace = new TraceModel();
                // The model and its parsing are the same as openCreateTraceForPhone. Only the
                // service call, which also sends the agent person, differs.
                trace.setId(traceTemplateDictId);
                setTraceData(jsonObject, trace);
            }
        }
        return trace;
    }

    /**
     * 设置跟踪实体数据
     * 
     * @param jo
     *            返回的json对象
     * @param trace
     *            trace
     */
    private void setTraceData(JSONObject jo, TraceModel trace) {
        try {
            // info is JSON text, not a nested object. A reply with errMsg stops here and sets only
            // the message, leaving the id as the caller set it.
            String li = jo.getString("info");
            JSONObject jarry = new JSONObject(li);
            if (jarry.has("errMsg")) {
                trace.setErrMsg(Util.getJasonValue(jarry, "errMsg", ""));
                return;
            }

            // A non-empty pathList means the reply offers paths to choose from. Ids and titles go
            // into two parallel arrays with matching indexes: with two paths, index 0 of each
            // array describes the first path.
            if (!"".equals(Util.getJasonValue(jarry, "pathList", ""))) {
                String path = jarry.getString("pathList");

                JSONArray ja = new JSONArray(path);
                String[] pathId = new String[ja.length()];
                String[] pathName = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject joTemp = ja.getJSONObject(i);
                    // getString throws when either key is missing, and then neither array is set
                    // on the trace.
                    pathId[i] = joTemp.getString("tracePathIndexId");
                    pathName[i] = joTemp.getString("pathTitle");
                }
                trace.setTracePathId(pathId);
                trace.setTracePathName(pathName);
            } else {
                // Without a pathList, both pageName and traceInstanceIndexId must be present. If
                // pageName is missing the URL stays unset; if only the instance id is missing the
                // URL is set but the id keeps the template id.
                String url = jarry.getString("pageName");
                trace.setUrl(url);
                String traceInstanceIndexId = jarry.getString("traceInstanceIndexId");
                trace.setId(traceInstanceIndexId);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 获取正文
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @return AttachFileModel 为附件实体
     */
    public AttachFileModel getTraceContentFile(String traceInstanceIndexId) {
        // Besides direct callers, setTraceButtonMapData calls this when the content flag is on. No
        // reply gives null, and the button trace then has no document file.
        AttachFileModel attachFile = null;
        if (traceService != null) {
            JSONObject jso = traceService.getTraceContentFile(traceInstanceIndexId);
            if (jso != null) {
                attachFile = new AttachFileModel();
                setAttachFileData(jso, attachFile);
            }
        }
        return attachFile;
    }

    /**
     * 设置文件信息
     * 
     * @param jso
     *            返回的json数据
     * @param attachFile
     *            attachFile
     */
    public void setAttachFileData(JSONObject jso, AttachFileModel attachFile) {
        try {
            // info must be an object. An empty fileSize gives size 0, while a non-numeric one
            // makes Long.valueOf throw NumberFormatException, which this method's JSONException
            // handler does not catch.
            JSONObject jsonObject = jso.getJSONObject("info");

            attachFile.setFileName(Util.getJasonValue(jsonObject, "fileName", ""));
            attachFile.setUrl(Util.getJasonValue(jsonObject, "fullPath", ""));
            String fileSize = Util.getJasonValue(jsonObject, "fileSize", "");
            if (fileSize != null && !"".equals(fileSize)) {
                attachFile.setSize(Long.valueOf(fileSize));
            } else {
                attachFile.setSize(0L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开流程模板页面
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param otherData
     *            其他属性
     * @return String url
     */
    public String openTraceTemplate(String traceInstanceIndexId, String otherData) {
        // info is returned whatever the reply type, so on error the caller gets the server's
        // message text in place of a URL.
        String url = null;
        if (traceService != null) {
            JSONObject jso = traceService.openTraceTemplate(traceInstanceIndexId, otherData);
            if (jso != null) {
                url = Util.getJasonValue(jso, "info", "");
            }
        }
        return url;
    }

    /**
     * 查看Trace(返回查看页面的URL)
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @return TraceResultModel 跟踪返回结果
     */
    public TraceResultModel showTraceView(String traceInstanceIndexId) {
        // The model is created before the call, so any reply, or none, returns a non-null model.
        // With no reply its fields keep their defaults.
        TraceResultModel step = null;
        if (traceService != null) {
            step = new TraceResultModel();
            JSONObject jso = traceService.showTraceView(traceInstanceIndexId);
            if (jso != null) {
                setTraceResultData(jso, step);
            }
        }
        return step;
    }

    /**
     * 查看Trace(返回查看页面的URL)
     *
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @return String 查看页面
     */
    public String showTraceViewNew(String traceInstanceIndexId) {
        String result = null;
        if (traceService != null) {
            // Returns the info text with no type check, as a plain string instead of a result
            // model.
            result =  Util.getJasonValue(traceService.showTraceView(traceInstanceIndexId), "info","");
        }
        return result;
    }


    /**
     * 查看Trace(根据某一列表步骤,返回查看页面的URL)
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param otherData
     *            其他属性
     * @return TraceResultModel 跟踪返回结果
     */
    public TraceResultModel showTraceView(String traceInstanceIndexId, String otherData) {
        TraceResultModel step = null;
        if (traceService != null) {
            step = new TraceResultModel();
            // The two-argument form asks for the view of one listed step. Its reply goes through
            // the same parser as the one-argument form.
            JSONObject jso = traceService.showTraceView(traceInstanceIndexId, otherData);
            if (jso != null) {
                setTraceResultData(jso, step);
            }
        }
        return step;
    }

    /**
     * 查看Trace(根据某一列表步骤,返回查看页面的URL)
     *
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param otherData
     *            其他属性
     * @return String 查看页面
     */
    public String showTraceViewNew(String traceInstanceIndexId, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns info unchanged, with no type check, like the one-argument showTraceViewNew.
            result = Util.getJasonValue(traceService.showTraceView(traceInstanceIndexId, otherData), "info", "");
        }
        return result;
    }

    /**
     * 设置跟踪展示页面
     * 
     * @param jso
     *            返回参数
     * @param step
     *            step
     */
    private void setTraceResultData(final JSONObject jso, TraceResultModel step) {
        String result = Util.getJasonValue(jso, "info", "");
        try {
            // getInt throws when type is missing. Then neither the error flag nor either text
            // field is set.
            int type = jso.getInt("type");
            step.setErrorFlag(type == 0);
            // Everything from "&pathLimit" onwards is cut from resultInfo, while resultUrl keeps
            // the full text. Example: info "page?id=7&pathLimit=2" gives resultInfo "page?id=7"
            // and resultUrl "page?id=7&pathLimit=2".
            if (result.contains("&pathLimit")) {
                step.setResultInfo(result.split("&pathLimit")[0]);
            } else {
                step.setResultInfo(result);
            }
            step.setResultUrl(result);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 通过文件的路径获取文件
     * 
     * @param fileFullPath
     *            文件的路径
     * @param filePointer
     *            开始读取数据的位置
     * @param getLength
     *            获取的文件字节数
     * @return byte[] 文件的二进制文件流
     */
    public byte[] getContentFilePath(String fileFullPath, int filePointer, int getLength) {
        byte[] result = null;
        if (traceService != null) {
            // Passes the offset and length to the service unchanged and returns its bytes without
            // checking their count.
            result = traceService.getContentFilePath(fileFullPath, filePointer, getLength);
        }
        return result;
    }

    /**
     * 会签或核批
     * 
     * @param traceInstanceIndexId
     *            表单字典列表索引
     * @param fileList
     *            附件列表
     * @param traceMind
     *            填写的意见
     * @param state
     *            0 argreeFlg 签核 1 disagreeFlg 不签 2 checkFlg 会签(核批)
     * @param otherData
     *            其他数据
     * @return TraceFreeStepModel 模型
     */
    public TraceFreeStepModel saveTraceMind(int state, String traceInstanceIndexId, String traceMind, final List<AttachFileModel> fileList, final String mainTableData, final String listTableData, String otherData) {
        // Writes every input, including the opinion and table data, to standard output on each
        // call.
        System.out.println("state========" + state);
        System.out.println("traceInstanceIndexId========" + traceInstanceIndexId);
        System.out.println("traceMind========" + traceMind);
        System.out.println("mainTableData========" + mainTableData);
        System.out.println("listTableData========" + listTableData);
        System.out.println("otherData========" + otherData);

        // The returned model keeps the attachment JSON, the opinion and the instance id. The
        // follow-up overloads that take a TraceFreeStepModel (saveTraceMindByStep,
        // saveTraceMindByUser, saveTraceMindBySecret, actSelectRoleBtn) resend them without the
        // caller repeating them.
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            // The attachment list is converted to JSON text once and reused both for the request
            // and for the model.
            String jsonAry = Util.getFileJSONArrayString(fileList);
            // state is sent as text: 0 goes as "0", 2 as "2".
            JSONObject jsonObject = traceService.saveTraceMind(traceInstanceIndexId, "" + state, traceMind, jsonAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                freeStepSetting = new TraceFreeStepModel();
                freeStepSetting.setAttachFiles(jsonAry);
                freeStepSetting.setTraceMind(traceMind);
                freeStepSetting.setId(traceInstanceIndexId);
                setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
            }
        }
        return freeStepSetting;
    }

    /**
     * 会签或核批
     * 
     * @param traceInstanceIndexId
     *            表单字典列表索引
     * @param fileList
     *            附件列表
     * @param traceMind
     *            填写的意见
     * @param state
     *            0 argreeFlg 签核 1 disagreeFlg 不签 2 checkFlg 会签(核批)
     * @param otherData
     *            签核或核批额外数据
     * @return TraceFreeStepModel 模型
     */
    public TraceFreeStepModel saveTraceMind(int state, String traceInstanceIndexId, String traceMind, final List<AttachFileModel> fileList, String otherData) {
        // Unlike the seven-argument overload, this one stores only the id on the model. Follow-ups
        // that read the opinion or attachments get the model's defaults, which is why
        // saveTraceMindByStep(freeStep, ...) turns a null opinion into "".
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            String jsonAry = Util.getFileJSONArrayString(fileList);
            JSONObject jsonObject = traceService.saveTraceMind(traceInstanceIndexId, "" + state, traceMind, jsonAry, otherData);
            if (jsonObject != null) {
                freeStepSetting = new TraceFreeStepModel();
                freeStepSetting.setId(traceInstanceIndexId);
                setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
            }
        }
        return freeStepSetting;
    }

    /**
     * 保存跟踪意见
     * 
     * @param jo
     *            返回的json
     * @param freeStepSetting
     *            该节点的自由流程设置
     */
    private void setTraceFreeStepDataFromSaveTraceMind(JSONObject jo, TraceFreeStepModel freeStepSetting) {

        // Shared by saveTraceMind, actFinishForPhone, saveTraceMindByHandleFor75 and
        // saveTraceMindForNoSignTrace. getInt throws when type is missing, and the catch then
        // leaves only what the caller set.
        try {
            int type = jo.getInt("type");
            // Type 0 means info is plain error text. Any other type requires info to be an object;
            // otherwise getJSONObject throws and no flag is set.
            if (type == 0) {
                freeStepSetting.setErrorFlg(true);
                freeStepSetting.setMessage(Util.getJasonValue(jo, "info", ""));
            } else {
                JSONObject jsonObject = jo.getJSONObject("info");

                // type 0：错误
                freeStepSetting.setErrorFlg(type == 0);
                if (!freeStepSetting.isErrorFlg()) {
                    // KEY USER(人员选择)||STEP(步骤选择)||SELECTROLEFORCREATER(下一登录人角色选择)||OK(操作完成)||SELECTUSER(拟稿人选择)||alertMsg(提示)
                    String key = Util.getJasonValue(jsonObject, "KEY", "");
                    freeStepSetting.setTarget(key);

                    boolean equals = "STEP".equals(key);
                    if (!equals) {
                        if ("OK".equals(key)) {
                            // 显示结束
                            String relationForm = Util.getJasonValue(jsonObject, "relationForm", "");
                            String traceInstanceIndexId = Util.getJasonValue(jsonObject, "traceInstanceIndexId", "");
                            freeStepSetting.setTraceInstanceIndexId(traceInstanceIndexId);
                            if ("YES".equals(relationForm)) {
                                // 是否有关联表单列表
                                String pathAry = Util.getJasonValue(jsonObject, "pathAry", "");
                                // pathAry is either the word ONE or JSON array text. Any other
                                // text, an empty string included, throws and skips alertMsg,
                                // nextStepMap and nextStepList.
                                if ("ONE".equals(pathAry)) {
                                    // 关联表单只有一个
                                    freeStepSetting.setSingleRelationFlg(true);
                                } else {
                                    // 关联表单个数是多个
                                    freeStepSetting.setIsMoreRelationFlg(true);
                                    JSONArray ja = new JSONArray(pathAry);
                                    List<TraceStepModel> relationSteps = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject joTemp = ja.getJSONObject(i);
                                        TraceStepModel relationStep = new TraceStepModel();
                                        relationStep.setPathId(Util.getJasonValue(joTemp, "tracePathIndexId", ""));
                                        // The related form's traceCategoryId is carried in the
                                        // step's userIdList field, and tracePathIndexId is carried
                                        // in pathId.
                                        relationStep.setUserIdList(Util.getJasonValue(joTemp, "traceCategoryId", ""));
                                        relationStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                                        relationSteps.add(relationStep);
                                    }
                                    freeStepSetting.setRelationList(relationSteps);

                                }

                                // 一次生成多个流程实例,初始数据传递
                                String initDataStr = Util.getJasonValue(jsonObject, "initDataStr", "");
                                // initDataStr is kept as raw text for creating the related
                                // instances. It is stored whether one form or several follow.
                                freeStepSetting.setInitDataStr(initDataStr);

                            }

                            String alertMsg = Util.getJasonValue(jsonObject, "alertMsg", "");
                            // An empty alertMsg gets the localized finished text from mContext, so
                            // a null context throws NullPointerException here. That is not a
                            // JSONException and reaches the caller.
                            if (alertMsg.equals("")) {
                                freeStepSetting.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
                            } else {
                                freeStepSetting.setMessage(Util.getJasonValue(jsonObject, "alertMsg", ""));
                            }

                        } else if ("USER".equals(key)) {

                            // 自由流程

                            String freeOrderStr = Util.getJasonValue(jsonObject, "FREEORDER", "NO");
                            if (freeOrderStr.equals("YES")) {
                                freeStepSetting.setFreeOrderFlg(true);
                            } else {
                                freeStepSetting.setFreeOrderFlg(false);
                            }
                            // getInt throws when MODE is missing. The catch then skips USERS,
                            // nextStepMap and nextStepList.
                            freeStepSetting.setMode(jsonObject.getInt("MODE"));
                            freeStepSetting.setNextTraceUserList(Util.getJasonValue(jsonObject, "USERS", ""));

                        } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)) {
                            // 选择角色
                            JSONArray roleAry = jsonObject.getJSONArray("roleList");
                            List<TraceUserRoleModel> roleList = new ArrayList<>();
                            if (roleAry != null) {
                                TraceUserRoleModel role;
                                JSONObject roleObj;
                                int size = roleAry.length();
                                for (int i = 0; i < size; i++) {
                                    roleObj = roleAry.getJSONObject(i);
                                    role = new TraceUserRoleModel();
                                    role.setRoleId(Util.getJasonValue(roleObj, "traceUserRoleId", ""));
                                    role.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
                                    roleList.add(role);
                                }
                            }
                            freeStepSetting.setRoleList(roleList);
                        }

                    }

                    // nextStepMap is kept as raw text for every key, so it can be handed unchanged
                    // to saveTraceMindByUser's nextStepMap parameter.
                    String nextStepMap = Util.getJasonValue(jsonObject, "nextStepMap", "");
                    freeStepSetting.setNextStepMap(nextStepMap);

                    // 节点列表信息

                    String nextStepList = Util.getJasonValue(jsonObject, "nextStepList", "");
                    // The branch list is parsed for every key, STEP included, with the same rules
                    // as in getNextStep.
                    if (!"".equals(nextStepList)) {

                        JSONArray ja = new JSONArray(nextStepList);
                        List<TraceStepModel> branchSteps = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joTemp = ja.getJSONObject(i);
                            TraceStepModel branchStep = new TraceStepModel();
                            branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                            branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                            branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                            String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                            if ("null".equals(userIdList.toLowerCase().trim())) {
                                userIdList = null;
                            }
                            branchStep.setUserIdList(userIdList);
                            branchStep.setStepId(i);
                            branchSteps.add(branchStep);
                        }
                        freeStepSetting.setTracePathDetailArray(branchSteps);
                    }
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 退回某一步骤
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param stepId
     *            stepId
     * @param traceMind
     *            traceMind
     * @return
     */
    public String backStep(String traceInstanceIndexId, String stepId, String traceMind) {
        String result = null;
        if (traceService != null) {
            // Returns the info text whatever the reply type. The step id and opinion go to the
            // service unchanged.
            result = Util.getJasonValue(traceService.backStep(traceInstanceIndexId, stepId, traceMind), "info", "");
        }
        return result;
    }

    /**
     * 审批记录
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @return 返回TraceHistoryModel
     */
    public TraceHistoryModel recordShow(String traceInstanceIndexId) {
        // Null only when there is no reply. Any reply gives a history model, possibly with no
        // steps.
        TraceHistoryModel approvalRecord = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.recordShow(traceInstanceIndexId);
            if (jsonObject != null) {
                approvalRecord = new TraceHistoryModel();
                getRecordShow(jsonObject, approvalRecord);
            }
        }
        return approvalRecord;
    }

    /**
     * 审批记录
     * 
     * @param jo
     *            json对象
     * @param approvalRecord
     *            模型
     */
    private void getRecordShow(JSONObject jo, final TraceHistoryModel approvalRecord) {
        try {
            // info must be an object. Otherwise nothing is set on the history model.
            JSONObject jsonObject = jo.getJSONObject("info");
            approvalRecord.setTitle(Util.getJasonValue(jsonObject, "traceTitle", ""));
            approvalRecord.setTracerName(Util.getJasonValue(jsonObject, "userName", ""));
            approvalRecord.setTraceStartTime(Util.getJasonValue(jsonObject, "traceStartTime", ""));

            // attachFiles starts with the instance-level fileAry, then gains each step detail's
            // files. The record ends with one flat list covering every step.
            List<AttachFileModel> attachFiles = Util.getFileListByJSONStr(Util.getJasonValue(jsonObject, "fileAry", ""));
            // getString throws when pathList is absent, and then neither attachments nor steps are
            // set. The literal "null" leaves steps null but still sets the attachments.
            String approvalSteps = jsonObject.getString("pathList");
            List<TraceStepModel> steps = null;
            if (!approvalSteps.equals("null")) {
                steps = new ArrayList<>();
                JSONArray jaSteps = new JSONArray(approvalSteps);
                for (int j = 0; j < jaSteps.length(); j++) {
                    TraceStepModel step = new TraceStepModel();
                    JSONObject joSteps = jaSteps.getJSONObject(j);
                    // Each step must have detailShowList. One missing list ends parsing, and the
                    // steps and attachments collected so far are not stored.
                    JSONArray jaStepDetails = joSteps.getJSONArray("detailShowList");
                    List<TraceStepDetailModel> stepDetails = new ArrayList<>();
                    for (int i = 0; i < jaStepDetails.length(); i++) {
                        TraceStepDetailModel stepDetail = new TraceStepDetailModel();
                        JSONObject joStepDetail = jaStepDetails.getJSONObject(i);
                        stepDetail.setResult(Util.getJasonValue(joStepDetail, "traceResult", ""));
                        stepDetail.setOpinion(Util.getJasonValue(joStepDetail, "traceMind", ""));
                        stepDetail.setApproveTime(Util.getJasonValue(joStepDetail, "traceDate", ""));
                        stepDetail.setApprover(Util.getJasonValue(joStepDetail, "traceUser", ""));
                        attachFiles.addAll(Util.getFileListByJSONStr(Util.getJasonValue(joStepDetail, "fileAry", "")));
                        stepDetails.add(stepDetail);
                    }
                    TraceStepHeaderModel stepHeader = new TraceStepHeaderModel();
                    // The header shows lineShow as the step name, while each detail carries
                    // result, opinion, time and approver.
                    stepHeader.setStepName(Util.getJasonValue(joSteps, "lineShow", ""));
                    step.setHeader(stepHeader);
                    step.setDetails(stepDetails);

                    steps.add(step);
                }
            }
            approvalRecord.setAttachments(attachFiles);
            approvalRecord.setTraceSteps(steps);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 分发
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param userIdList
     *            分发的人员列表(分割)
     * @param traceMind 核批意见
     * @param attachFile 多个附件
     * @return TraceFreeStepModel 分发返回结果信息
     */
    public TraceFreeStepModel actHandOut(String traceInstanceIndexId, String traceMind, String userIdList, String attachFile) {
        TraceFreeStepModel traceFreeStep = null;
        if (traceService != null) {
            // The service receives userIdList before traceMind, the reverse of this method's
            // parameter order.
            JSONObject jsonObject = traceService.actHandOut(traceInstanceIndexId, userIdList, traceMind, attachFile);
            if (jsonObject != null) {
                traceFreeStep = new TraceFreeStepModel();
                traceFreeStep.setId(traceInstanceIndexId);
                setTraceFreeStep(jsonObject, traceFreeStep);
            }
        }
        return traceFreeStep;
    }

    /**
     * 设置自由跟踪模型结果信息
     * 
     * @param jo
     *            返回的json对象
     * @param traceFreeStep
     *            自由跟踪模型
     */
    private void setTraceFreeStep(JSONObject jo, TraceFreeStepModel traceFreeStep) {
        try {
            // Here KEY is read from the top-level reply rather than from info, and info is kept
            // whole as the message text.
            traceFreeStep.setErrorFlg(jo.getInt("type") == 0);
            String result = Util.getJasonValue(jo, "info", "");
            traceFreeStep.setMessage(result);
            String key = Util.getJasonValue(jo, "KEY", "");
            traceFreeStep.setTarget(key);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取分发Id
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return TraceResultModel 分发结果信息
     */
    public TraceResultModel getTraceHandoutId(String traceInstanceIndexId) {
        TraceResultModel step = null;
        if (traceService != null) {
            // Unlike getTraceHandoutIdNew, this form returns a result model carrying the error
            // flag. Both forms write App.traceMark on success.
            JSONObject jsonObject = traceService.getTraceHandoutId(traceInstanceIndexId);
            if (jsonObject != null) {
                step = new TraceResultModel();
                setTraceHandoutData(jsonObject, step);
            }
        }
        return step;
    }

    /**
     * 获取分发Id
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return String 返回分发Id
     */
    public String getTraceHandoutIdNew(String traceInstanceIndexId) {
        String result = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.getTraceHandoutId(traceInstanceIndexId);
            if (jsonObject != null) {
                // info is JSON with handoutId and traceMark. traceMark is written to the global
                // App.traceMark, so this call changes app-wide state as well as returning the id.
                // Error text in info fails to parse and leaves the result null.
                String info = Util.getJasonValue(jsonObject, "info", "");
                JSONObject json = null;
                try {
                    json = new JSONObject(info);
                    result = Util.getJasonValue(json, "handoutId", "");
                    App.traceMark = Integer.valueOf(Util.getJasonValue(json, "traceMark", "0"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 设置分发数据
     * 
     * @param jso
     *            返回的json
     * @param step
     *            分发提交的数据
     */
    private void setTraceHandoutData(final JSONObject jso, TraceResultModel step) {
        String result = Util.getJasonValue(jso, "info", "");
        try {
            // getInt throws when type is missing, and then no flag, text or traceMark is set.
            int type = jso.getInt("type");
            step.setErrorFlag(type == 0);
            JSONObject json;
            // On error, info is plain text and becomes the result. On success, info is parsed for
            // the handout id and traceMark.
            if (step.isErrorFlag()) {
                step.setResultInfo(result);
            } else {
                json = new JSONObject(result);
                step.setResultInfo(Util.getJasonValue(json, "handoutId", ""));
                // Writes the global traceMark, with 0 when absent. Later code reading
                // App.traceMark sees this call's value.
                App.traceMark = Integer.valueOf(Util.getJasonValue(json, "traceMark", "0"));
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 次步骤编辑保存
     * 
     * @param traceHandoutId
     *            分发id
     * @param mindStr
     *            意见
     * @return String 保存结果信息
     */
    public String saveHandoutMind(String traceHandoutId, String mindStr) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type, so the caller must read the text to tell success
            // from failure.
            JSONObject jsonObject = traceService.saveHandoutMind(traceHandoutId, mindStr);
            if (jsonObject != null) {
                result = Util.getJasonValue(jsonObject, "info", "");
            }
        }
        return result;
    }

    /**
     * 读阅办件
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引ID
     * @param otherData
     *            其他属性
     * @return String 结果信息
     */
    public String traceDoSendMsg(String traceInstanceIndexId, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns the info text from the read-marking call without checking the type.
            JSONObject jsonObject = traceService.traceDoSendMsg(traceInstanceIndexId, otherData);
            if (jsonObject != null) {
                result = Util.getJasonValue(jsonObject, "info", "");
            }
        }

        return result;
    }

    /**
     * 批量转个人代办
     * 
     * @param traceIdList
     *            traceIdList
     * @param relayUserIdList
     *            relayUserIdList
     * @param otherData
     *            otherData
     * @return
     */
    public String relayTraceList(String traceIdList, String relayUserIdList, String otherData) {
        String result = null;
        if (traceService != null) {
            // Sends the ids to relay and the target users as given, and returns info without a
            // type check.
            JSONObject jsonObject = traceService.relayTraceList(traceIdList, relayUserIdList, otherData);
            if (jsonObject != null) {
                result = Util.getJasonValue(jsonObject, "info", "");
            }
        }
        return result;
    }

    // ** 跟踪代理设置 */
    /**
     * 获取有移动端权限的跟踪代理人
     * 
     * @param traceMark
     *            traceMark
     * @param otherData
     *            otherData
     * @return
     */
    public List<SelectionPeopleModel> getTraceAgentJurisdiction(Integer traceMark, String otherData) {
        List<SelectionPeopleModel> choosePerList = null;
        if (traceService != null) {
            // Null means no reply. A reply whose info is not an array gives an empty list.
            JSONObject jsonObject = traceService.getTraceAgentJurisdiction(traceMark, otherData);
            if (jsonObject != null) {
                String result = Util.getJasonValue(jsonObject, "info", "");
                try {
                    choosePerList = new ArrayList<>();
                    // info is a JSON array of plain user id strings. Each one is resolved through
                    // exeGetContactInfo, so a call makes one contact lookup per agent.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel();
                        String userId = array.getString(i);
                        selectionPeopleModel.setUserId(userId);
                        Map<String, String> contactMap = super.exeGetContactInfo(userId);
                        selectionPeopleModel.setUserName(contactMap.get("name"));
                        selectionPeopleModel.setPhotoUrl(contactMap.get("imagePath"));
                        choosePerList.add(selectionPeopleModel);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return choosePerList;
    }

    /**
     * 获取某类跟踪代理人的模板排列顺序
     * 
     * @param traceMark
     *            traceMark
     * @param agentUserId
     *            agentUserId
     * @param otherData
     *            otherData
     * @return
     */
    public List<TraceTemplateModel> getAgentTemplateList(Integer traceMark, String agentUserId, String otherData) {
        List<TraceTemplateModel> traceTemplateModelList = null;
        if (traceService != null) {
            // Null unless the reply has type "1". With type "1" the list exists even if parsing
            // stops early.
            JSONObject result = traceService.getAgentTemplateList(traceMark, agentUserId, otherData);
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {
                    traceTemplateModelList = new ArrayList<>();
                    try {
                        JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
                        // info is an object keyed by category name, each value an array of
                        // templates. Rows appear in the order the keys iterator returns them.
                        Iterator<?> keys = info.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = info.get(key).toString();
                            if (key.equals("noCategory")) {
                                // The key noCategory is replaced by the localized label from
                                // mContext, so that label becomes the category name for those
                                // templates.
                                key = mContext.getResources().getString(R.string.traceNoCategory);
                            }
                            JSONArray templateArray = new JSONArray(value);
                            for (int j = 0; j < templateArray.length(); j++) {
                                TraceTemplateModel traceTemplateModel = new TraceTemplateModel();
                                JSONObject templateObj = new JSONObject(templateArray.get(j).toString());
                                // Category ids come from each template, not from the key, and
                                // template ids come from traceTemplateDictId, not from
                                // traceTemplateId as in the category-list parsers.
                                traceTemplateModel.setCategoryId(Util.getJasonValue(templateObj, "traceCategoryId", ""));
                                traceTemplateModel.setCategoryName(key);
                                traceTemplateModel.setTemplateId(Util.getJasonValue(templateObj, "traceTemplateDictId", ""));
                                traceTemplateModel.setTemplateName(Util.getJasonValue(templateObj, "templateTitle", ""));
                                traceTemplateModelList.add(traceTemplateModel);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }
        }
        return traceTemplateModelList;
    }

    // ** 代理设置End */

    /**
     * 发送跟踪
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 发送Trace设置模型
     */
    public TraceFreeStepModel sendTrace(String traceInstanceIndexId, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceFreeStepModel traceFreeStepModel = null;
        if (traceService != null) {
            // The id is set on the model before parsing, so an error result still tells the screen
            // which instance it concerns.
            JSONObject jsonObject = traceService.sendTrace(traceInstanceIndexId, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceFreeStepModel = new TraceFreeStepModel();
                traceFreeStepModel.setId(traceInstanceIndexId);
                setTraceFreeStepDataFromSendTrace(jsonObject, traceFreeStepModel);
            }
        }
        return traceFreeStepModel;
    }

    /**
     * 发送跟踪
     * 
     * @param jo
     *            返回的json
     * @param freeStepSetting
     *            freeStepSetting
     */
    private void setTraceFreeStepDataFromSendTrace(JSONObject jo, TraceFreeStepModel freeStepSetting) {

        // Same shape as setTraceFreeStepDataFromSaveTraceMind, but without related-form handling
        // and without nextStepMap. getInt throws when type is absent, leaving only the id.
        try {
            int type = jo.getInt("type");
            if (type == 0) {
                freeStepSetting.setErrorFlg(true);
                freeStepSetting.setMessage(Util.getJasonValue(jo, "info", ""));
            } else {
                JSONObject jsonObject = jo.getJSONObject("info");
                
                // type 0：错误
                freeStepSetting.setErrorFlg(type == 0);
                if (!freeStepSetting.isErrorFlg()) {
                    // KEY
                    // USER(人员选择)||STEP(步骤选择)||SELECTROLEFORCREATER
                    // (下一登录人角色选择)||OK(操作完成)||SELECTUSER(拟稿人选择)
                    // ||alertMsg(提示)
                    String key = Util.getJasonValue(jsonObject, "KEY", "");
                    freeStepSetting.setTarget(key);

                    boolean equals = "STEP".equals(key);
                    if (!equals) {
                        if ("OK".equals(key)) {
                            // 显示结束
                            String msg = Util.getJasonValue(jsonObject, "alertMsg", "");
                            // Here alertMsg is trimmed before the blank test, so a message of
                            // spaces also gets the localized finished text.
                            if (msg != null && !msg.trim().equals("")) {
                                freeStepSetting.setMessage(msg);
                            } else {
                                freeStepSetting.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
                            }
                        } else if ("USER".equals(key)) {
                            // 自由流程
                            String freeOrderStr = Util.getJasonValue(jsonObject, "FREEORDER", "NO");
                            if (freeOrderStr.equals("YES")) {
                                freeStepSetting.setFreeOrderFlg(true);
                            } else {
                                freeStepSetting.setFreeOrderFlg(false);
                            }

                            // A missing MODE throws, and the catch skips USERS and nextStepList.
                            freeStepSetting.setMode(jsonObject.getInt("MODE"));
                            freeStepSetting.setNextTraceUserList(Util.getJasonValue(jsonObject, "USERS", ""));

                        } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)) {
                            // 选择角色
                            JSONArray roleAry = jsonObject.getJSONArray("roleList");
                            List<TraceUserRoleModel> roleList = new ArrayList<>();
                            if (roleAry != null) {
                                TraceUserRoleModel role;
                                JSONObject roleObj;
                                int size = roleAry.length();
                                for (int i = 0; i < size; i++) {
                                    roleObj = roleAry.getJSONObject(i);
                                    role = new TraceUserRoleModel();
                                    role.setRoleId(Util.getJasonValue(roleObj, "traceUserRoleId", ""));
                                    role.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
                                    roleList.add(role);
                                }
                            }
                            freeStepSetting.setRoleList(roleList);
                        }
                    }
                    // 节点列表信息
                    String nextStepList = Util.getJasonValue(jsonObject, "nextStepList", "");
                    // The branch list is parsed for every key with the same rules as in
                    // getNextStep, including the null-text rule for USERLIST.
                    if (!"".equals(nextStepList)) {

                        JSONArray ja = new JSONArray(nextStepList);
                        List<TraceStepModel> branchSteps = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joTemp = ja.getJSONObject(i);
                            TraceStepModel branchStep = new TraceStepModel();
                            branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                            branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                            branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                            String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                            if ("null".equals(userIdList.toLowerCase().trim())) {
                                userIdList = null;
                            }
                            branchStep.setUserIdList(userIdList);
                            branchStep.setStepId(i);
                            branchSteps.add(branchStep);
                        }
                        freeStepSetting.setTracePathDetailArray(branchSteps);
                    }
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 通过自由流程发送跟踪
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param selectedUsers
     *            选择的人
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceFreeStepModel 发送结果(message 显示信息)
     */
    public TraceFreeStepModel sendTraceByFreeOrder(String traceInstanceIndexId, String selectedUsers, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        // Null unless the reply has type "1" and its info parses. The model carries only the id
        // and alertMsg, with no error flag, since any failure already yields null.
        TraceFreeStepModel traceFreeStepModel = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.sendTraceByFreeOrder(traceInstanceIndexId, selectedUsers, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                if ("1".equals(Util.getJasonValue(jsonObject, "type", ""))) {
                    try {
                        JSONObject info = new JSONObject(Util.getJasonValue(jsonObject, "info", ""));
                        traceFreeStepModel = new TraceFreeStepModel();
                        traceFreeStepModel.setId(traceInstanceIndexId);
                        traceFreeStepModel.setMessage(Util.getJasonValue(info, "alertMsg", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return traceFreeStepModel;
    }

    /**
     * 按步骤提交
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param pathTitle
     *            选择的步骤名称
     * @param traceUserId
     *            转到的人
     * @param attachmentAry
     *            附件列表json数组
     * @param isAndMode
     *            是否为并行
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 按步骤提交
     */
    public TraceResultModel saveTraceMindByFree(String traceInstanceIndexId, String traceMind, String pathTitle, String traceUserId, String attachmentAry, String isAndMode, String mainTableData, String listTableData, String otherData) {
        // The result's error flag is set only when type is 0. Any other number counts as success.
        TraceResultModel traceResult = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.saveTraceMindByFree(traceInstanceIndexId, traceMind, pathTitle, traceUserId, attachmentAry, isAndMode, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存批量跟踪流程步骤
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param traceMind
     *            拟稿意见
     * @param pathTitle
     *            选择的步骤名称
     * @param userId
     *            转到的人
     * @param traceActionDictId
     *            traceActionDictId
     * @param attachmentAry
     *            attachmentAry
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel saveTraceMindByFree(String traceInstanceIndexId, String traceMind, String pathTitle, String userId, String traceActionDictId, String attachmentAry) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // This overload sends a traceActionDictId and no table data, and parses the result in
            // the same way.
            JSONObject jsonObject = traceService.saveTraceMindByFree(traceInstanceIndexId, traceMind, pathTitle, userId, traceActionDictId, attachmentAry);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 按角色提交
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param roleId
     *            选择的角色
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 按角色提交
     */
    public TraceResultModel saveTraceMindByRole(String traceInstanceIndexId, String traceMind, String roleId, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // The chosen role id goes to the service with the opinion and the form data.
            JSONObject jsonObject = traceService.saveTraceMindByRole(traceInstanceIndexId, traceMind, roleId, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存所选角色到该跟踪实例
     * 
     * @param mFreeStepSetting
     *            mFreeStepSetting
     * @param roleId
     *            roleId
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel actSelectRoleBtn(TraceFreeStepModel mFreeStepSetting, String roleId) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // Reads the instance id, opinion and attachment JSON back from a model returned
            // earlier. With the five-argument saveTraceMind, the opinion and attachments are unset
            // on that model.
            JSONObject jsonObject = traceService.actSelectRoleBtn(mFreeStepSetting.getId(), mFreeStepSetting.getTraceMind(), roleId, mFreeStepSetting.getAttachFiles());
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 按步骤提交
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param selectedSteps
     *            选择的步骤ID,如果有多个步骤,请用";"号分割
     * @param userIdList
     *            如果有用户,那么存入此处.
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 按步骤提交
     */
    public TraceResultModel saveTraceMindByStep(String traceInstanceIndexId, String traceMind, String selectedSteps, String userIdList, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // Unlike the seven-argument overload, selectedSteps here is one path id that this
            // method wraps into a one-element JSON array.
            JSONArray jsonAry = new JSONArray();
            JSONObject jo1 = new JSONObject();
            try {
                jo1.put("tracePathDetailId", selectedSteps);
                // userIdList is framed with ';' on both ends. Example: "u1;u2" and "u1;u2;" both
                // become ";u1;u2;", and null becomes an empty string.
                if (userIdList != null) {
                    if (userIdList.endsWith(";")) {
                        jo1.put("userIdList", ";" + userIdList);
                    } else {
                        jo1.put("userIdList", ";" + userIdList + ";");
                    }
                } else {
                    jo1.put("userIdList", "");
                }
                jsonAry.put(jo1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The wrapped array is sent as text in the step-list position.
            JSONObject jsonObject = traceService.saveTraceMindByStep(traceInstanceIndexId, traceMind, jsonAry.toString(), attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 按步骤提交
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param selectedSteps
     *            选择的步骤ID,如果有多个步骤,请用";"号分割
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 按步骤提交
     */
    public TraceResultModel saveTraceMindByStep(String traceInstanceIndexId, String traceMind, String selectedSteps, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // selectedSteps goes to the service unchanged, so the caller supplies the full step
            // text itself.
            JSONObject jsonObject = traceService.saveTraceMindByStep(traceInstanceIndexId, traceMind, selectedSteps, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存所选步骤到该跟踪实例
     * 
     * @param freeStep
     *            freeStep
     * @param selectedSteps
     *            selectedSteps
     * @param userIdList
     *            userIdList
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel saveTraceMindByStep(TraceFreeStepModel freeStep, String selectedSteps, String userIdList) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // Builds the same one-element step array as the eight-argument overload, with the same
            // ';' framing of user ids.
            JSONArray jsonAry = new JSONArray();
            JSONObject jo1 = new JSONObject();
            try {
                jo1.put("tracePathDetailId", selectedSteps);
                if (userIdList != null) {
                    if (userIdList.endsWith(";")) {
                        jo1.put("userIdList", ";" + userIdList);
                    } else {
                        jo1.put("userIdList", ";" + userIdList + ";");
                    }
                } else {
                    jo1.put("userIdList", "");
                }
                jsonAry.put(jo1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The five-argument saveTraceMind leaves the opinion unset, so null is replaced by an
            // empty string before sending.
            String traceMind = freeStep.getTraceMind();
            if (traceMind == null) {
                traceMind = "";
            }

            JSONObject jsonObject = traceService.saveTraceMindByStep(freeStep.getId(), traceMind, jsonAry.toString(), freeStep.getAttachFiles());
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存所选步骤到该跟踪实例
     * 
     * @param freeStep
     *            freeStep
     * @param selectedSteps
     *            选择的步骤ID,如果有多个步骤,请用";"号分割
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel saveTraceMindByStep(TraceFreeStepModel freeStep, String selectedSteps) {
        TraceResultModel traceResult = null;
        if (traceService != null) {

            // Null opinions become empty, as in the three-argument overload. Here selectedSteps is
            // sent unchanged.
            String traceMind = freeStep.getTraceMind();
            if (traceMind == null) {
                traceMind = "";
            }

            JSONObject jsonObject = traceService.saveTraceMindByStep(freeStep.getId(), traceMind, selectedSteps, freeStep.getAttachFiles());
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 按人员提交
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param selectUserId
     *            选择的人员列表
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @param nextStepMap
     *            新增加的步骤以及人员
     * @return TraceResultModel 按人员提交
     */
    public TraceResultModel saveTraceMindByUser(String traceInstanceIndexId, String traceMind, String selectUserId, String attachmentAry, String mainTableData, String listTableData, String otherData, String nextStepMap) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // nextStepMap carries added steps and users. Its text can come from the model's
            // nextStepMap set by the save-mind parser.
            JSONObject jsonObject = traceService.saveTraceMindByUser(traceInstanceIndexId, traceMind, selectUserId, attachmentAry, mainTableData, listTableData, otherData, nextStepMap);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存所选人员到该跟踪实例
     * 
     * @param mFreeStepSetting
     *            mFreeStepSetting
     * @param userIdList
     *            userIdList
     * @param nextStepMap
     *            新增加的步骤以及人员
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel saveTraceMindByUser(TraceFreeStepModel mFreeStepSetting, String userIdList, String nextStepMap) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // Reads the id, opinion and attachments back from the model, and sends the opinion as
            // stored, without replacing null.
            JSONObject jsonObject = traceService.saveTraceMindByUser(mFreeStepSetting.getId(), mFreeStepSetting.getTraceMind(), userIdList, mFreeStepSetting.getAttachFiles(), nextStepMap);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 退回某一步骤
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param orderId
     *            orderId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return
     */
    public String backStep(String traceInstanceIndexId, String orderId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type, so an error message comes back in the same string as
            // a success text.
            result = Util.getJasonValue(traceService.backStep(traceInstanceIndexId, orderId, traceMind, attachmentAry, mainTableData, listTableData, otherData), "info", "");
        }
        return result;
    }

    /**
     * 核批界面保存按钮
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引ID
     * @param handoutUserList
     *            人员列表
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            附件列表
     * @return
     */
    public TraceFreeStepModel saveTraceMindByHand(String traceInstanceIndexId, String handoutUserList, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceFreeStepModel traceFreeStep = null;
        if (traceService != null) {
            // The result is parsed by setTraceFreeStep, which reads KEY from the top level of the
            // reply rather than from info.
            JSONObject jsonObject = traceService.saveTraceMindByHand(traceInstanceIndexId, handoutUserList, traceMind, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceFreeStep = new TraceFreeStepModel();
                traceFreeStep.setId(traceInstanceIndexId);
                setTraceFreeStep(jsonObject, traceFreeStep);
            }
        }
        return traceFreeStep;
    }

    /**
     * 核批界面发送(阅毕)按钮
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引ID
     * @param handoutUserList
     *            人员列表
     * @param otherData
     *            其他信息
     * @return TraceFreeStepModel 发送结果信息
     */
    public TraceFreeStepModel handout(String traceInstanceIndexId, String handoutUserList, String otherData) {
        TraceFreeStepModel traceFreeStep = null;
        if (traceService != null) {
            // The reply is parsed like saveTraceMindByHand's, with info as the message and the
            // top-level KEY as the target.
            JSONObject jsonObject = traceService.handout(traceInstanceIndexId, handoutUserList, otherData);
            if (jsonObject != null) {
                traceFreeStep = new TraceFreeStepModel();
                traceFreeStep.setId(traceInstanceIndexId);
                setTraceFreeStep(jsonObject, traceFreeStep);
            }
        }
        return traceFreeStep;
    }

    /**
     * 保密跟踪
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param userIdList
     *            用户
     * @param traceMind
     *            意见
     * @param attachmentList
     *            附件
     * @param mainTableData
     *            主表数据
     * @param listTableData
     *            列表数据
     * @param otherData
     *            其他信息
     * @return TraceResultModel 保密跟踪
     */
    public TraceResultModel saveTraceMindBySecret(String traceInstanceIndexId, String userIdList, String traceMind, String attachmentList, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // The error flag follows type 0. info is kept as raw text.
            JSONObject jsonObject = traceService.saveTraceMindBySecret(traceInstanceIndexId, userIdList, traceMind, attachmentList, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存所选人员到该跟踪实例
     * 
     * @param mFreeStepSetting
     *            mFreeStepSetting
     * @return TraceResultModel 详细结果模型
     */
    public TraceResultModel saveTraceMindBySecret(TraceFreeStepModel mFreeStepSetting, String traceActionDictId, String userIdList) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // The service receives traceActionDictId before userIdList. Id, opinion and
            // attachments are read back from the model.
            JSONObject jsonObject = traceService.saveTraceMindBySecret(mFreeStepSetting.getId(), traceActionDictId, userIdList, mFreeStepSetting.getTraceMind(), mFreeStepSetting.getAttachFiles());
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 在跟踪实例上增加分支
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param addUserIdList
     *            追加人员
     * @param jqCategory
     *            模板类别
     * @param addTraceMethod
     *            追加跟踪方式
     * @param traceMind
     *            traceMind
     * @param fileAry
     *            fileAry
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return
     */
    public TraceResultModel saveTraceAdd(String traceInstanceIndexId, String addUserIdList, String jqCategory, String addTraceMethod, String traceMind, String fileAry, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.saveTraceAdd(traceInstanceIndexId, addUserIdList, jqCategory, addTraceMethod, traceMind, fileAry, mainTableData, listTableData, otherData);
            // A reply without type is treated as "0", so the result is flagged as an error. The
            // model is returned whenever the request was made.
            String type = Util.getJasonValue(jsonObject, "type", "0");
            String result = Util.getJasonValue(jsonObject, "info", "");
            traceResult = new TraceResultModel();
            traceResult.setErrorFlag("0".equals(type));
            traceResult.setResultInfo(result);
        }
        return traceResult;
    }

    /**
     * 追加保存按钮
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param userIdList
     *            追加人员列表
     * @param mSelectedCategory
     *            mSelectedCategory
     * @param mSelectedMethod
     *            mSelectedMethod
     * @param traceMind
     *            traceMind
     * @param fileAry
     *            跟踪文件
     * @return
     */
    public TraceResultModel actSaveAddBtn(String traceInstanceIndexId, String userIdList, String mSelectedCategory, String mSelectedMethod, String traceMind, String fileAry) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.actSaveAddBtn(traceInstanceIndexId, userIdList, mSelectedCategory, mSelectedMethod, traceMind, fileAry);
            // Same parsing as saveTraceAdd: a missing type counts as an error, and info becomes
            // the result text.
            String type = Util.getJasonValue(jsonObject, "type", "0");
            String result = Util.getJasonValue(jsonObject, "info", "");
            traceResult = new TraceResultModel();
            traceResult.setErrorFlag("0".equals(type));
            traceResult.setResultInfo(result);
        }
        return traceResult;
    }

    /**
     * 移动签核,核批
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param traceMind
     *            意见
     * @param attachmentAry
     *            附件
     * @param mainTableData
     *            主表数据
     * @param listTableData
     *            列表数据
     * @param otherData
     *            其他信息
     * @return TraceFreeStepModel 签核结果
     */
    public TraceFreeStepModel actFinishForPhone(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.actFinishForPhone(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                // An empty info is treated as finished: the localized finished message is set
                // without parsing. Otherwise the save-mind parser reads the next target from the
                // reply.
                String result = Util.getJasonValue(jsonObject, "info", "");
                freeStepSetting = new TraceFreeStepModel();
                // The attachment JSON and opinion are stored here, so the step, user, role and
                // secret follow-ups can resend them.
                freeStepSetting.setAttachFiles(attachmentAry);
                freeStepSetting.setTraceMind(traceMind);
                freeStepSetting.setId(traceInstanceIndexId);
                if (result != null && !result.equals("")) {
                    setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
                } else {
                    freeStepSetting.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
                }
            }
        }
        return freeStepSetting;
    }

    /**
     * 移动签核,核批
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param traceMind
     *            traceMind
     * @param fileList
     *            fileList
     * @return
     */
    public TraceFreeStepModel actFinishForPhone(String traceInstanceIndexId, String traceMind, final List<AttachFileModel> fileList) {
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            // The file list is converted to JSON once, sent, and stored on the model for the
            // follow-up calls.
            String jsonAry = Util.getFileJSONArrayString(fileList);
            JSONObject jsonObject = traceService.actFinishForPhone(traceInstanceIndexId, traceMind, jsonAry);
            if (jsonObject != null) {
                String result = Util.getJasonValue(jsonObject, "info", "");
                freeStepSetting = new TraceFreeStepModel();
                freeStepSetting.setAttachFiles(jsonAry);
                freeStepSetting.setTraceMind(traceMind);
                freeStepSetting.setId(traceInstanceIndexId);
                // As in the six-argument overload, an empty info skips parsing, and mContext
                // supplies the finished message.
                if (result != null && !result.equals("")) {
                    setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
                } else {
                    freeStepSetting.setMessage(mContext.getResources().getString(R.string.traceHasFinished));
                }
            }
        }
        return freeStepSetting;
    }

    /**
     * 保存Trace
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return String 如果返回OK,则保存成功
     */
    public String saveTrace(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        String resultStr = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.saveTrace(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                // Returns "OK" only for type "1". Otherwise it returns null and the server's info
                // is discarded.
                if (Util.getJasonValue(jsonObject, "type", "").equals("1")) {
                    resultStr = "OK";
                }
            }
        }
        return resultStr;
    }

    /**
     * 获取下一步
     * 
     * @param tracePathIndexId
     *            模板字典索引
     * @param traceType
     *            traceType
     * @param traceTitle
     *            标题
     * @param classType
     *            类型（是否为其他业务调用）
     * @param pageName1
     *            跟踪新建页面
     * @param pageName2
     *            表单新建页面
     * @param attachmentAry
     *            attachmentAry
     * @param picAttchmentAry
     *            picAttchmentAry
     * @param type
     *            0不存在本地服务器，1存在本地服务器。（默认为0）
     * @return TraceFreeStepModel 自由流程模型
     */
    public TraceFreeStepModel getNextStepForMsg(String tracePathIndexId, Integer traceType, String traceTitle, String classType, String pageName1, String pageName2, String attachmentAry, String picAttchmentAry, String type, String otherData, String otherData2) {
        // Parses the reply exactly as getNextStep does. The extra arguments only shape the
        // request.
        TraceFreeStepModel traceFreeStepModel = null;
        if (traceService != null) {
            JSONObject result = traceService.getNextStepForMsg(tracePathIndexId, traceType, traceTitle, classType, pageName1, pageName2, attachmentAry, picAttchmentAry, type, otherData, otherData2);

            if (result != null) {

                try {

                    // A non-object info makes getJSONObject throw before the model exists, so this
                    // method returns null.
                    JSONObject jo = result.getJSONObject("info");

                    traceFreeStepModel = new TraceFreeStepModel();
                    traceFreeStepModel.setId(Util.getJasonValue(jo, "foreignModuleId", ""));

                    // 不为空
                    String key = Util.getJasonValue(jo, "KEY", "");
                    traceFreeStepModel.setTarget(key);
                    // 节点列表信息

                    String nextStepList = Util.getJasonValue(jo, "nextStepList", "");
                    if (!"".equals(nextStepList)) {

                        JSONArray ja = new JSONArray(nextStepList);
                        List<TraceStepModel> branchSteps = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joTemp = ja.getJSONObject(i);
                            TraceStepModel branchStep = new TraceStepModel();
                            branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                            branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                            branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                            String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                            if ("null".equals(userIdList.toLowerCase().trim())) {
                                userIdList = null;
                            }
                            branchStep.setUserIdList(userIdList);
                            branchStep.setStepId(i);
                            branchSteps.add(branchStep);
                        }
                        traceFreeStepModel.setTracePathDetailArray(branchSteps);
                    }

                    boolean equals = "STEP".equals(key);
                    if (!equals) {
                        if ("OK".equals(key)) {
                            // 显示结束
                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("alertMsg".equals(key)) {
                            // 显示警告信息

                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("USER".equals(key)) {

                            // 自由流程

                            String freeOrderStr = Util.getJasonValue(jo, "FREEORDER", "NO");
                            if (freeOrderStr.equals("YES")) {
                                traceFreeStepModel.setFreeOrderFlg(true);
                            } else {
                                traceFreeStepModel.setFreeOrderFlg(false);
                            }
                            // A missing MODE throws and leaves the user list unset on the returned
                            // model.
                            traceFreeStepModel.setMode(jo.getInt("MODE"));
                            traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo, "USERS", ""));

                        } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)) {
                            // 选择角色
                            JSONArray roleAry = jo.getJSONArray("roleList");
                            List<TraceUserRoleModel> roleList = new ArrayList<>();
                            if (roleAry != null) {
                                TraceUserRoleModel role;
                                JSONObject roleObj;
                                int size = roleAry.length();
                                for (int i = 0; i < size; i++) {
                                    roleObj = roleAry.getJSONObject(i);
                                    role = new TraceUserRoleModel();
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
        }
        return traceFreeStepModel;
    }

    /**
     * 获取下一步
     * 
     * @param tracePathIndexId
     *            模板字典索引
     * @param traceType
     *            traceType
     * @param traceTitle
     *            标题
     * @param classType
     *            类型（是否为其他业务调用）
     * @param pageName1
     *            跟踪新建页面
     * @param pageName2
     *            表单新建页面
     * @param meetingJson
     *            会议信息json
     * @param otherData
     *            其他属性
     * @return TraceFreeStepModel 跟踪模型
     */
    public TraceFreeStepModel getNextStepForMeeting(String tracePathIndexId, Integer traceType, String traceTitle, String classType, String pageName1, String pageName2, String meetingJson, String otherData) {
        // Same parsing as getNextStep and getNextStepForMsg; the meeting JSON only affects the
        // request.
        TraceFreeStepModel traceFreeStepModel = null;
        if (traceService != null) {
            JSONObject result = traceService.getNextStepForMeeting(tracePathIndexId, traceType, traceTitle, classType, pageName1, pageName2, meetingJson, otherData);

            if (result != null) {

                try {

                    // As in the other next-step methods, a plain-text info returns null rather
                    // than a model with an error.
                    JSONObject jo = result.getJSONObject("info");

                    traceFreeStepModel = new TraceFreeStepModel();
                    traceFreeStepModel.setId(Util.getJasonValue(jo, "foreignModuleId", ""));

                    // 不为空
                    String key = Util.getJasonValue(jo, "KEY", "");
                    traceFreeStepModel.setTarget(key);
                    // 节点列表信息

                    String nextStepList = Util.getJasonValue(jo, "nextStepList", "");
                    if (!"".equals(nextStepList)) {

                        JSONArray ja = new JSONArray(nextStepList);
                        List<TraceStepModel> branchSteps = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject joTemp = ja.getJSONObject(i);
                            TraceStepModel branchStep = new TraceStepModel();
                            branchStep.setPathTitle(Util.getJasonValue(joTemp, "pathTitle", ""));
                            branchStep.setPathId(Util.getJasonValue(joTemp, "tracePathDetailId", ""));
                            branchStep.setNeedSelUserFlag("YES".equals(Util.getJasonValue(joTemp, "SELECTUSER", "")));
                            String userIdList = Util.getJasonValue(joTemp, "USERLIST", "");
                            if ("null".equals(userIdList.toLowerCase().trim())) {
                                userIdList = null;
                            }
                            branchStep.setUserIdList(userIdList);
                            branchStep.setStepId(i);
                            branchSteps.add(branchStep);
                        }
                        traceFreeStepModel.setTracePathDetailArray(branchSteps);
                    }

                    boolean equals = "STEP".equals(key);
                    if (!equals) {
                        if ("OK".equals(key)) {
                            // 显示结束
                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("alertMsg".equals(key)) {
                            // 显示警告信息
                            traceFreeStepModel.setMessage(Util.getJasonValue(jo, "alertMsg", ""));
                        } else if ("USER".equals(key)) {
                            // 自由流程
                            String freeOrderStr = Util.getJasonValue(jo, "FREEORDER", "NO");
                            if (freeOrderStr.equals("YES")) {
                                traceFreeStepModel.setFreeOrderFlg(true);
                            } else {
                                traceFreeStepModel.setFreeOrderFlg(false);
                            }
                            traceFreeStepModel.setMode(jo.getInt("MODE"));
                            traceFreeStepModel.setNextTraceUserList(Util.getJasonValue(jo, "USERS", ""));
                        } else if ("SELECTROLEFORCREATER".equals(key) || "SELECTROLE".equals(key)) {
                            // 选择角色
                            JSONArray roleAry = jo.getJSONArray("roleList");
                            List<TraceUserRoleModel> roleList = new ArrayList<>();
                            if (roleAry != null) {
                                TraceUserRoleModel role;
                                JSONObject roleObj;
                                int size = roleAry.length();
                                for (int i = 0; i < size; i++) {
                                    roleObj = roleAry.getJSONObject(i);
                                    role = new TraceUserRoleModel();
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
        }
        return traceFreeStepModel;
    }

    /**
     * 获取关注办件打开的页面
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param otherData
     *            其他信息
     * @return
     */
    public String getJumpToPageForAttention(String traceInstanceIndexId, String otherData) {
        // info must be a JSON object. Its traceResult field is returned, and a non-JSON info gives
        // null.
        String result = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.getJumpToPageForAttention(traceInstanceIndexId, otherData);
            if (jsonObject != null) {
                String info = Util.getJasonValue(jsonObject, "info", "");
                try {
                    result = Util.getJasonValue(new JSONObject(info), "traceResult", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // ** 角色权限设置 */

    /**
     * 改变多角色的角色
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param realUserRole
     *            真实角色
     * @param otherData
     *            其他信息
     * @return String
     */
    public String saveUserRoleForTrace(String traceInstanceIndexId, String realUserRole, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns the service's string unchanged. This method adds no parsing.
            result = traceService.saveUserRoleForTrace(traceInstanceIndexId, realUserRole, otherData);
        }
        return result;
    }

    /**
     * 获取多功能表单url
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @return
     */
    public String openFinishTraceForPhone(String traceInstanceIndexId) {
        String url = null;
        if (traceService != null) {
            // Returns info as the URL whatever the type.
            JSONObject jso = traceService.openFinishTraceForPhone(traceInstanceIndexId);
            if (jso != null) {
                url = Util.getJasonValue(jso, "info", "");
            }
        }
        return url;
    }

    /**
     * 获取跟踪实例上用户角色列表
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param otherData
     *            其他信息
     * @return
     */
    public TraceInstanceRoleModel getUserRoleList(String traceInstanceIndexId, String otherData) {
        // Null when there is no reply or when info is not JSON. Otherwise the model always has a
        // role list, possibly empty.
        TraceInstanceRoleModel traceInstanceRoleModel = null;
        if (traceService != null) {
            JSONObject jso = traceService.getUserRoleList(traceInstanceIndexId, otherData);
            if (jso != null) {
                String info = Util.getJasonValue(jso, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(info);
                    traceInstanceRoleModel = new TraceInstanceRoleModel();
                    // The keys here are upper case: REALUSERID, SELECTEDROLE, DEFAULTROLE and
                    // ROLELIST.
                    String realUserId = Util.getJasonValue(infoObj, "REALUSERID", "");
                    traceInstanceRoleModel.setRealUserId(realUserId);
                    String selectedRole = Util.getJasonValue(infoObj, "SELECTEDROLE", "");
                    traceInstanceRoleModel.setSelectedRole(selectedRole);
                    String defaultRole = Util.getJasonValue(infoObj, "DEFAULTROLE", "");
                    traceInstanceRoleModel.setDefaultRole(defaultRole);
                    List<TraceUserRoleModel> roleList = new ArrayList<>();
                    String roleListStr = Util.getJasonValue(infoObj, "ROLELIST", "");
                    if (!roleListStr.equals("")) {
                        JSONArray roleArray = new JSONArray(roleListStr);
                        for (int i = 0; i < roleArray.length(); i++) {
                            TraceUserRoleModel traceUserRoleModel = new TraceUserRoleModel();
                            JSONObject roleObj = roleArray.getJSONObject(i);
                            // Role entries use roleId, unlike the traceUserRoleId key read from
                            // next-step replies.
                            traceUserRoleModel.setRoleId(Util.getJasonValue(roleObj, "roleId", ""));
                            traceUserRoleModel.setRoleName(Util.getJasonValue(roleObj, "roleName", ""));
                            roleList.add(traceUserRoleModel);
                        }
                    }
                    traceInstanceRoleModel.setRoleList(roleList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return traceInstanceRoleModel;
    }

    /**
     * 保存人员默认进入的角色
     * 
     * @param userId
     *            用户Id
     * @param roleId
     *            默认角色
     * @return
     */
    public String saveDefaultRole(String userId, String roleId) {
        String result = null;
        if (traceService != null) {
            // Returns the service's string unchanged.
            result = traceService.saveDefaultRole(userId, roleId);
        }
        return result;
    }

    // ** 角色权限设置End */

    /**
     * 获取某个文件的物理路径
     * 
     * @param tempName
     *            tempName
     * @param otherData
     *            otherData
     * @return AttachFileModel 文件的物理路径
     */
    public AttachFileModel getFileStorageByTempFileName(final String tempName, String otherData) {
        // Returns null when there is no reply, when info has no attachment, or when info is not
        // JSON.
        AttachFileModel file = null;
        if (traceService != null) {
            JSONObject jso = traceService.getFileStorageByTempFileName(tempName, otherData);
            if (jso != null) {
                String info = Util.getJasonValue(jso, "info", "");
                try {
                    String attachment = Util.getJasonValue(new JSONObject(info), "attachment", "");
                    if (!attachment.equals("")) {
                        JSONArray infoAry = new JSONArray(attachment);
                        // Only the first element of the attachment array is used, and any further
                        // entries are ignored.
                        JSONObject attachObj = infoAry.getJSONObject(0);
                        file = new AttachFileModel();
                        file.setFileStorageId(Util.getJasonValue(attachObj, "fileId", ""));
                        file.setFileName(Util.getJasonValue(attachObj, "fileName", ""));
                        // The URL is copied from fileFullPath only when downloadLink is non-empty;
                        // downloadLink's own value is not stored.
                        if (!"".equals(Util.getJasonValue(attachObj, "downloadLink", ""))) {
                            file.setUrl(Util.getJasonValue(attachObj, "fileFullPath", ""));
                        }
                        String fileSize = Util.getJasonValue(attachObj, "fileSize", "");
                        String fileLength = Util.getJasonValue(attachObj, "fileLength", "");
                        // fileSize wins over fileLength. A missing or empty value gives 0.
                        if (attachObj.has("fileSize") && !"".equals(fileSize) && !"null".equals(attachment.toLowerCase())) {
                            file.setSize(Long.valueOf(fileSize));
                        } else if (attachObj.has("fileLength") && !"".equals(fileLength) && !"null".equals(attachment.toLowerCase())) {
                            file.setSize(Long.valueOf(fileLength));
                        } else {
                            file.setSize(0L);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 取消上一步骤签核
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param {traceMind=意见, attachmentAry=附件列表json数组, mainTableData= 真实主表列名与值的json对象数组, listTableData=列表列名与值的json对象数组}
     * @return
     */
    public String cancelStep(String traceInstanceIndexId, String traceMind, String mainTableData, String listTableData) {
        String info = null;
        if (traceService != null) {
            // Returns info whatever the type. Opinion and table data go to the service unchanged.
            JSONObject jso = traceService.cancelStep(traceInstanceIndexId, traceMind, mainTableData, listTableData);
            if (jso != null) {
                info = Util.getJasonValue(jso, "info", "");
            }
        }
        return info;
    }

    /**
     * 获取办件分发记录办件列表
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param otherData
     *            otherData
     * @return
     */
    public TraceReadRecordModel getReadHistoryShow(String traceInstanceIndexId, String otherData) {
        // Null when there is no reply or when info is not JSON. The record list is set only when
        // handoutViewList is present and not "null".
        TraceReadRecordModel traceReadRecordModel = null;
        if (traceService != null) {
            JSONObject jso = traceService.getReadHistoryShow(traceInstanceIndexId, otherData);
            if (jso != null) {
                String info = Util.getJasonValue(jso, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(info);
                    traceReadRecordModel = new TraceReadRecordModel();
                    traceReadRecordModel.setTitle(Util.getJasonValue(infoObj, "traceTitle", ""));
                    // The receiver and non-receiver lists are kept as raw text, as the server sent
                    // them.
                    traceReadRecordModel.setHandOutToPerson(Util.getJasonValue(infoObj, "receiveList", ""));
                    traceReadRecordModel.setUnReadPerson(Util.getJasonValue(infoObj, "notReceiveList", ""));
                    traceReadRecordModel.setShowNoReadFlg("true".equals(Util.getJasonValue(infoObj, "showNoReadListFlg", "")));
                    String recordListStr = Util.getJasonValue(infoObj, "handoutViewList", "");
                    if (!recordListStr.equals("") && !recordListStr.equals("null")) {
                        JSONArray recordListArray = new JSONArray(recordListStr);
                        List<TraceRecordListModel> recordList = new ArrayList<>();
                        for (int i = 0; i < recordListArray.length(); i++) {
                            JSONObject recordObj = recordListArray.getJSONObject(i);
                            TraceRecordListModel traceRecordListModel = new TraceRecordListModel();
                            traceRecordListModel.setReadUserID(Util.getJasonValue(recordObj, "viewUserId", ""));
                            traceRecordListModel.setReadName(Util.getJasonValue(recordObj, "viewUserName", ""));
                            traceRecordListModel.setReadTime(Util.getJasonValue(recordObj, "readTime", ""));
                            traceRecordListModel.setOriginalContent(Util.getJasonValue(recordObj, "readMind", ""));

                            // Department and photo come from the contact lookup, while the name
                            // comes from the record's own viewUserName.
                            Map<String, String> contactMap = super.exeGetContactInfo(traceRecordListModel.getReadUserID());
                            traceRecordListModel.setReadDept(contactMap.get("dept"));
                            traceRecordListModel.setReadPhotoUrl(contactMap.get("imagePath"));

                            recordList.add(traceRecordListModel);
                        }
                        traceReadRecordModel.setRecordList(recordList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return traceReadRecordModel;
    }

    /**
     * 获取办结登记办件列表
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param otherData
     *            otherData
     * @return
     */
    public TraceReadRecordModel getHandleHistoryShow(String traceInstanceIndexId, String otherData) {
        // Parsed like getReadHistoryShow, but only the all-hosts text and the records are read.
        TraceReadRecordModel traceReadRecordModel = null;
        if (traceService != null) {
            JSONObject jso = traceService.getHandleHistoryShow(traceInstanceIndexId, otherData);
            if (jso != null) {
                String info = Util.getJasonValue(jso, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(info);
                    traceReadRecordModel = new TraceReadRecordModel();
                    traceReadRecordModel.setAllUnderTakePerson(Util.getJasonValue(infoObj, "allhostList", ""));
                    String recordListStr = Util.getJasonValue(infoObj, "handleViewList", "");
                    if (!recordListStr.equals("") && !recordListStr.equals("null")) {
                        JSONArray recordListArray = new JSONArray(recordListStr);
                        List<TraceRecordListModel> recordList = new ArrayList<>();
                        for (int i = 0; i < recordListArray.length(); i++) {
                            JSONObject recordObj = recordListArray.getJSONObject(i);
                            TraceRecordListModel traceRecordListModel = new TraceRecordListModel();
                            // Undertake fields are stored in the read-record fields, so the same
                            // model and views serve both histories.
                            traceRecordListModel.setReadUserID(Util.getJasonValue(recordObj, "undertakeUserId", ""));
                            traceRecordListModel.setReadName(Util.getJasonValue(recordObj, "undertakeUserName", ""));
                            traceRecordListModel.setReadTime(Util.getJasonValue(recordObj, "undertakeTime", ""));
                            traceRecordListModel.setOriginalContent(Util.getJasonValue(recordObj, "undertakeMemo", ""));

                            Map<String, String> contactMap = super.exeGetContactInfo(traceRecordListModel.getReadUserID());
                            traceRecordListModel.setReadDept(contactMap.get("dept"));
                            traceRecordListModel.setReadPhotoUrl(contactMap.get("imagePath"));

                            recordList.add(traceRecordListModel);
                        }
                        traceReadRecordModel.setRecordList(recordList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return traceReadRecordModel;
    }

    /**
     * 办结提交保存
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            attachmentAry
     * @param mainTableData
     *            mainTableData
     * @param listTableData
     *            listTableData
     * @param otherData
     *            otherData
     * @param handlerUserList
     *            handlerUserList
     * @param viewUserList
     *            viewUserList
     * @return
     */
    public TraceResultModel saveTraceMindByHandle(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData, String handlerUserList, String viewUserList) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // A type of 0 flags an error. info becomes the result text.
            JSONObject jsonObject = traceService.saveTraceMindByHandle(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData, handlerUserList, viewUserList);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 办结提交保存(七五专用)
     * 
     * @param traceInstanceIndexId
     *            跟踪实体索引ID
     * @param traceMind
     *            办结意见
     * @param attachmentAry
     *            附件列表
     * @param mainTableData
     *            主表数据
     * @param listTableData
     *            列表数据
     * @param otherData
     *            其他信息
     * @param handlerUserList
     *            经办人
     * @param viewUserList
     *            其他人
     * @return TraceFreeStepModel 经办提交保存
     */
    public TraceFreeStepModel saveTraceMindByHandleFor75(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData, String handlerUserList, String viewUserList) {
        // Sends the same request as saveTraceMindByHandle but parses the reply as a free-step
        // result, so the caller can see a next-step target.
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.saveTraceMindByHandle(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData, handlerUserList, viewUserList);
            if (jsonObject != null) {
                freeStepSetting = new TraceFreeStepModel();
                freeStepSetting.setId(traceInstanceIndexId);
                setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
            }
        }
        return freeStepSetting;
    }

    /**
     * 办结提交保存(无表单使用)
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            attachmentAry
     * @param otherData
     *            otherData
     * @param handlerUserList
     *            handlerUserList
     * @param viewUserList
     *            viewUserList
     * @return
     */
    public TraceResultModel saveTraceMindByHandle(String traceInstanceIndexId, String traceMind, String attachmentAry, String otherData, String handlerUserList, String viewUserList) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // This overload sends no table data. Its result is parsed the same way.
            JSONObject jsonObject = traceService.saveTraceMindByHandle(traceInstanceIndexId, traceMind, attachmentAry, otherData, handlerUserList, viewUserList);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存办理情况过报告(办件跟踪)
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            attachmentAry
     * @param mainTableData
     *            mainTableData
     * @param listTableData
     *            listTableData
     * @param otherData
     *            otherData
     * @param handlerUserList
     *            handlerUserList
     * @param handleMemo
     *            handleMemo
     * @return
     */
    public TraceResultModel saveTraceMindByUndertake(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData, String handlerUserList, String handleMemo) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // The handle memo goes with the opinion. The result follows type 0 for errors.
            JSONObject jsonObject = traceService.saveTraceMindByUndertake(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData, handlerUserList, handleMemo);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 保存办理情况过报告(无表单)
     * 
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            attachmentAry
     * @param otherData
     *            otherData
     * @param handlerUserList
     *            handlerUserList
     * @param handleMemo
     *            handleMemo
     * @return
     */
    public TraceResultModel saveTraceMindByUndertake(String traceInstanceIndexId, String traceMind, String attachmentAry, String otherData, String handlerUserList, String handleMemo) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // This overload sends no table data and parses as above.
            JSONObject jsonObject = traceService.saveTraceMindByUndertake(traceInstanceIndexId, traceMind, attachmentAry, otherData, handlerUserList, handleMemo);
            if (jsonObject != null) {
                traceResult = new TraceResultModel();
                setTraceResult(jsonObject, traceResult);
            }
        }
        return traceResult;
    }

    /**
     * 新建协作
     *
     * @return
     */
    public TraceCooperateModel openCreateTraceForPhoneForCood() {
        // info must be a JSON object with pageName and traceInstanceIndexId. Otherwise the method
        // returns null.
        TraceCooperateModel result = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.openCreateTraceForPhoneForCood();
            if (jsonObject != null) {
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(infoStr);
                    result = new TraceCooperateModel();
                    result.setUrl(Util.getJasonValue(infoObj, "pageName", ""));
                    result.setTraceInstanceIndexId(Util.getJasonValue(infoObj, "traceInstanceIndexId", ""));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 编辑流程图
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return
     */
    public String openEditTraceFlowChart(String traceInstanceIndexId) {
        // Returns pageName from info. A non-JSON info gives null.
        String result = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.openEditTraceFlowChart(traceInstanceIndexId);
            if (jsonObject != null) {
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(infoStr);
                    result = Util.getJasonValue(infoObj, "pageName", "");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取协作类别排列顺序
     * 
     * @param traceMark
     *            跟踪标识
     * @param otherData
     *            其他属性
     * @return List<TraceTemplateModel> Trace上的模板列表
     */
    public List<TraceTemplateModel> getTraceTemplateCategoryListForCooperate(Integer traceMark, String otherData) {
        // Null unless the reply is type "1". Like getTraceTemplateCategoryList, it refills the
        // shared categoryList.
        List<TraceTemplateModel> traceTemplateModelList = null;
        if (traceService != null) {
            JSONObject result = traceService.getTraceTemplateCategoryListForCooperate(traceMark, "");
            if (result != null) {
                if ("1".equals(Util.getJasonValue(result, "type", ""))) {

                    traceTemplateModelList = new ArrayList<>();
                    // Cleared only after a type "1" reply. The list is shared with
                    // getTraceTemplateCategoryList, so whichever of the two ran last decides what
                    // getTraceCategoryList returns.
                    categoryList.clear();
                    try {
                        // The parse matches getTraceTemplateCategoryList: categories become menu
                        // items and templates form one flat list.
                        JSONArray info = new JSONArray(Util.getJasonValue(result, "info", ""));
                        for (int i = 0; i < info.length(); i++) {
                            JSONObject categoryOb = new JSONObject(info.get(i).toString());
                            PopuItem popuItem = new PopuItem();
                            String traceCategoryId = Util.getJasonValue(categoryOb, "traceCategoryId", "");
                            popuItem.setId(traceCategoryId);
                            String traceCategoryName = Util.getJasonValue(categoryOb, "categoryName", "");
                            popuItem.setTitle(traceCategoryName);
                            categoryList.add(popuItem);
                            JSONArray templateArray = categoryOb.getJSONArray("templateList");
                            for (int j = 0; j < templateArray.length(); j++) {
                                TraceTemplateModel traceTemplateModel = new TraceTemplateModel();
                                JSONObject templateObj = new JSONObject(templateArray.get(j).toString());
                                traceTemplateModel.setCategoryName(traceCategoryName);
                                traceTemplateModel.setCategoryId(traceCategoryId);
                                traceTemplateModel.setTemplateId(Util.getJasonValue(templateObj, "traceTemplateId", ""));
                                traceTemplateModel.setTemplateName(Util.getJasonValue(templateObj, "templateTitle", ""));
                                traceTemplateModelList.add(traceTemplateModel);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        return traceTemplateModelList;
    }

    /**
     * 新建协作其他
     * 
     * @param traceTemplateDictId
     *            模板字典索引
     * @return
     */
    public TraceCooperateModel openCreateTraceForPhoneForCoodOther(String traceTemplateDictId) {
        // Parsed like openCreateTraceForPhoneForCood. Here a template dictionary id chooses what
        // to create.
        TraceCooperateModel result = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.openCreateTraceForPhoneForCoodOther(traceTemplateDictId);
            if (jsonObject != null) {
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(infoStr);
                    result = new TraceCooperateModel();
                    result.setUrl(Util.getJasonValue(infoObj, "pageName", ""));
                    result.setTraceInstanceIndexId(Util.getJasonValue(infoObj, "traceInstanceIndexId", ""));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 提交协作
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param attachmentAry
     * @param mainTableData
     * @param listTableData
     * @param otherData
     * @param relayFlg
     * @param editFlowFlg
     * @param editAttFlg
     * @param archiveFlg
     * @param archiveContent
     * @param limitedTime
     * @param postscript
     * @return
     */
    public TraceResultModel sendTraceForCooperate(String traceInstanceIndexId, String attachmentAry, String mainTableData, String listTableData, String otherData, final String relayFlg, final String editFlowFlg, final String editAttFlg, final String archiveFlg, final String archiveContent, final String limitedTime, final String postscript) {
        // Success is KEY "OK" inside info. Any other key, or none, flags an error with alertMsg as
        // text. If info is not JSON, the model comes back with its defaults.
        TraceResultModel traceResultModel = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.sendTraceForCooperate(traceInstanceIndexId, attachmentAry, mainTableData, listTableData, otherData, relayFlg, editFlowFlg, editAttFlg, archiveFlg, archiveContent, limitedTime, postscript);
            if (jsonObject != null) {
                traceResultModel = new TraceResultModel();
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(infoStr);
                    String key = Util.getJasonValue(infoObj, "KEY", "");
                    traceResultModel.setErrorFlag(!"OK".equals(key));
                    String alertMsg = Util.getJasonValue(infoObj, "alertMsg", "");
                    traceResultModel.setResultInfo(alertMsg);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return traceResultModel;
    }

    /**
     * 主办单位保存协作
     * 
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param attachmentAry
     * @param mainTableData
     * @param listTableData
     * @param relayFlg
     * @param editFlowFlg
     * @param editAttFlg
     * @param archiveFlg
     * @param archiveContent
     * @param limitedTime
     * @return
     */
    public String saveTraceForCooperate(String traceInstanceIndexId, String attachmentAry, String mainTableData, String listTableData, String relayFlg, String editFlowFlg, String editAttFlg, String archiveFlg, String archiveContent, String limitedTime) {
        String resultStr = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.saveTraceForCooperate(traceInstanceIndexId, attachmentAry, mainTableData, listTableData, relayFlg, editFlowFlg, editAttFlg, archiveFlg, archiveContent, limitedTime);
            if (jsonObject != null) {
                // Returns "OK" only for type "1", and null otherwise.
                if (Util.getJasonValue(jsonObject, "type", "").equals("1")) {
                    resultStr = "OK";
                }
            }
        }
        return resultStr;
    }

    /**
     * 获取跟踪实体按钮显示(协作)
     *
     * @param traceInstanceIndexId
     *            跟踪实例索引ID
     * @return
     */
    public HashMap<String, Object> getTraceButtonShowForCoord(String traceInstanceIndexId) {
        // The map is non-null for any reply. It stays empty when info is not an object or when
        // step_id is not numeric.
        HashMap<String, Object> map = null;
        if (traceService != null) {
            JSONObject jso = traceService.getTraceButtonShowForCoord(traceInstanceIndexId);
            if (jso != null) {
                map = new HashMap<>();
                setTraceButtonMapDataForCoord(jso, map, traceInstanceIndexId);
            }
        }
        return map;
    }

    /**
     * 设置协作详情按钮
     *
     * @param jso
     *            返回的json对象
     * @param map
     *            按钮数据
     * @param traceInstanceIndexId
     *            跟踪索引ID
     */
    public void setTraceButtonMapDataForCoord(JSONObject jso, HashMap<String, Object> map, String traceInstanceIndexId) {

        try {
            // Unlike setTraceButtonMapData, there is no traceBtnShow test, and agree and disagree
            // come from yesButtonShow and noButtonShow.
            JSONObject json = jso.getJSONObject("info");

            TraceModel trace = new TraceModel();
            trace.setLastStepFlg("true".equals(Util.getJasonValue(json, "backFlg", "")));
            boolean disagreeFlg = "true".equals(Util.getJasonValue(json, "noButtonShow", ""));
            boolean yesFlg = "true".equals(Util.getJasonValue(json, "yesButtonShow", ""));
            trace.setAgreeFlg(yesFlg);
            trace.setDisagreeFlg(disagreeFlg);
            trace.setTitle(Util.getJasonValue(json, "traceTitle", ""));
            // The upload flag is read from the key UploadAttachmentFl exactly as spelled.
            trace.setUploadFlg("true".equals(Util.getJasonValue(json, "UploadAttachmentFl", "")));
            trace.setCancelFlg("true".equals(Util.getJasonValue(json, "cancelFlg", "")));
            trace.setUpdatePathFlg("true".equals(Util.getJasonValue(json, "updatePathFlg", "")));
            trace.setFastUpdatePathFlg("true".equals(Util.getJasonValue(json, "quickFlg", "")));
            trace.setFastUpdatePathPersonIds(Util.getJasonValue(json, "quickUserIdList", ""));
            // step_id is 1-based in the reply and stored 0-based. Example: "3" gives position 2,
            // and an absent field gives 0. A non-numeric value throws before map.put and leaves
            // the map empty.
            String position = Util.getJasonValue(json, "step_id", "1");
            int curentPosition = Integer.parseInt(position) - 1;
            trace.setCurentPosition(curentPosition);
            // The revert flag here follows relayFlg, while the revert-form flag follows
            // hasRelayFlg.
            trace.setRevertFlg("true".equals(Util.getJasonValue(json, "relayFlg", "")));
            trace.setAddPostscriptFlg("true".equals(Util.getJasonValue(json, "addPostscript", "")));
            trace.setRevertFormFlg("true".equals(Util.getJasonValue(json, "hasRelayFlg", "")));
            // The trace is stored before attachments are parsed, so an attachment error keeps the
            // flags.
            map.put("trace", trace);

            String attachStr = Util.getJasonValue(json, "attachmentList", "");
            List<AttachFileModel> files = new ArrayList<>();
            // Attachment handling matches setTraceButtonMapData: path choice, size fallback,
            // tempFileName and actualFileName.
            if (attachStr != null && !attachStr.equals("null")) {
                JSONArray ja = new JSONArray(attachStr);
                for (int index = 0; index < ja.length(); index++) {
                    JSONObject joTemp = ja.getJSONObject(index);
                    AttachFileModel file = new AttachFileModel();
                    String canDeleteFlg = Util.getJasonValue(joTemp, "canDelFlg", "false");
                    if (canDeleteFlg.equals("true")) {
                        file.setCanDeleteFlg(true);
                    } else {
                        file.setCanDeleteFlg(false);
                    }
                    file.setFileStorageId(Util.getJasonValue(joTemp, "fileId", ""));
                    file.setFileName(Util.getJasonValue(joTemp, "fileName", ""));
                    if (!"".equals(Util.getJasonValue(joTemp, "fullPath", ""))) {
                        file.setUrl(Util.getJasonValue(joTemp, "fullPath", ""));
                    } else if (!"".equals(Util.getJasonValue(joTemp, "fileFullPath", ""))) {
                        file.setUrl(Util.getJasonValue(joTemp, "fileFullPath", ""));
                    }

                    String fileSize = Util.getJasonValue(joTemp, "fileSize", "");
                    String fileLength = Util.getJasonValue(joTemp, "fileLength", "");
                    if (joTemp.has("fileSize") && !"".equals(fileSize) && !"null".equals(attachStr.toLowerCase())) {
                        file.setSize(Long.valueOf(fileSize));
                    } else if (joTemp.has("fileLength") && !"".equals(fileLength) && !"null".equals(attachStr.toLowerCase())) {
                        file.setSize(Long.valueOf(fileLength));
                    } else {
                        file.setSize(0L);
                    }
                    if (joTemp.has("tmpFileName")) {
                        joTemp.put("tempFileName", Util.getJasonValue(joTemp, "tmpFileName", ""));
                    } else {
                        joTemp.put("tempFileName", Util.getJasonValue(joTemp, "tempFileName", ""));
                    }
                    joTemp.put("actualFileName", file.getFileName());
                    file.setJStr(joTemp.toString());
                    file.setJStrForSend(joTemp.toString());
                    files.add(file);
                }
                trace.setAttachments(files);
            }

        } catch (Exception e) {

        }

    }

    /**
     * 转入分支
     *
     * @param userList
     *            userList
     * @param transmitPostscript
     *            transmitPostscript
     * @param traceInstantIndexId
     *            traceInstantIndexId
     * @return
     */
    public String createTraceInstanceIndexForTransmit(String userList, String transmitPostscript, String traceInstantIndexId) {
        // Returns "OK" only for type "1". The service takes the users, the postscript and the
        // instance id in that order.
        String resultStr = null;
        if (traceService != null) {
            JSONObject jsonObject = traceService.createTraceInstanceIndexForTransmit(userList, transmitPostscript, traceInstantIndexId);
            if (jsonObject != null) {
                if (Util.getJasonValue(jsonObject, "type", "").equals("1")) {
                    resultStr = "OK";
                }
            }
        }
        return resultStr;
    }

    /**
     * 获取所有批语和意见
     *
     * @param traceInstantIndexId
     *            traceInstantIndexId
     * @param listType
     *            listType 分为“RemarkNoList”和“RemarkYesList”
     * @return
     */
    public List<ReplyInforModel> getAllPostscriptAndMind(String traceInstantIndexId, String listType) {
        // Null unless the reply has type "1" and info is non-empty. A parse failure keeps the
        // replies built so far.
        List<ReplyInforModel> replyInforList = null;
        if (traceService != null) {
            JSONObject result = traceService.getAllPostscriptAndMind(traceInstantIndexId, listType);
            if (Util.getJasonValue(result, "type", "").equals("1")) {
                String info = Util.getJasonValue(result, "info", "");
                if (!info.equals("")) {
                    try {
                        replyInforList = new ArrayList<>();

                        JSONArray replyArray = new JSONArray(info);
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject replyObj = replyArray.getJSONObject(i);
                            ReplyInforModel replyInforModel = new ReplyInforModel();
                            replyInforModel.setReplyInforID(Util.getJasonValue(replyObj, "detailId", ""));
                            String content = Util.getJasonValue(replyObj, "memo", "");
                            replyInforModel.setOriginalContent(content);
                            // A missing userId defaults to App.USER_ID, so such entries are shown
                            // under that user's contact details.
                            replyInforModel.setReplyUserID(Util.getJasonValue(replyObj, "userId", App.USER_ID));
                            replyInforModel.setRemarkState(Util.getJasonValue(replyObj, "remarkState", ""));
                            String dateString = Util.getJasonValue(replyObj, "createTime", "");
                            replyInforModel.setReplyTime(dateString);
                            Map<String, String> contactMap = super.exeGetContactInfo(replyInforModel.getReplyUserID());
                            replyInforModel.setReplyDept(contactMap.get("dept"));
                            replyInforModel.setReplyPhotoUrl(contactMap.get("imagePath"));
                            replyInforModel.setReplyName(contactMap.get("name"));
                            // SUB holds one level of replies. SUB fields inside those replies are
                            // not read.
                            String subReplyStr = Util.getJasonValue(replyObj, "SUB", "");
                            // 回复
                            if (subReplyStr != null && !"".equals(subReplyStr)) {
                                List<ReplyInforModel> subReplyInforList = new ArrayList<>();
                                JSONArray subReplyArray = new JSONArray(subReplyStr);
                                for (int j = 0; j < subReplyArray.length(); j++) {
                                    JSONObject subReplyObj = subReplyArray.getJSONObject(j);
                                    ReplyInforModel subReplyInforModel = new ReplyInforModel();
                                    String subContent = Util.getJasonValue(subReplyObj, "memo", "");
                                    subReplyInforModel.setOriginalContent(subContent);
                                    subReplyInforModel.setReplyUserID(Util.getJasonValue(subReplyObj, "userId", App.USER_ID));
                                    subReplyInforModel.setRemarkState(Util.getJasonValue(subReplyObj, "remarkState", ""));
                                    String subDateString = Util.getJasonValue(subReplyObj, "createTime", "");
                                    subReplyInforModel.setReplyTime(subDateString);
                                    Map<String, String> subContactMap = super.exeGetContactInfo(subReplyInforModel.getReplyUserID());
                                    subReplyInforModel.setReplyDept(subContactMap.get("dept"));
                                    subReplyInforModel.setReplyPhotoUrl(subContactMap.get("imagePath"));
                                    subReplyInforModel.setReplyName(subContactMap.get("name"));
                                    subReplyInforList.add(subReplyInforModel);
                                }
                                replyInforModel.setSubReplyModelList(subReplyInforList);
                            }
                            replyInforList.add(replyInforModel);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
        return replyInforList;
    }

    /**
     * 协作意见保存
     *
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param state
     *            0 argreeFlg 签核 1 disagreeFlg 不签 2 checkFlg 会签(核批)
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            附件列表json数组
     * @param mainTableData
     *            真实主表列名与值的json对象数组
     * @param listTableData
     *            列表列名与值的json对象数组
     * @param otherData
     *            其他信息,如设置批量发送的ID列表
     * @return TraceResultModel 发送Trace设置模型
     */
    public TraceResultModel saveTraceMindForCoord(String traceInstanceIndexId, String state, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        TraceResultModel traceResultModel = null;
        if (traceService != null) {
            // Parsed like sendTraceForCooperate: success only when KEY is "OK", with alertMsg as
            // the text.
            JSONObject jsonObject = traceService.saveTraceMindForCoord(traceInstanceIndexId, state, traceMind, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                traceResultModel = new TraceResultModel();
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    JSONObject infoObj = new JSONObject(infoStr);
                    String key = Util.getJasonValue(infoObj, "KEY", "");
                    traceResultModel.setErrorFlag(!"OK".equals(key));
                    String alertMsg = Util.getJasonValue(infoObj, "alertMsg", "");
                    traceResultModel.setResultInfo(alertMsg);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return traceResultModel;
    }

    /**
     * 保存协作
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param traceMind
     *            traceMind
     * @param attachmentAry
     *            attachmentAry
     * @param mainTableData
     *            mainTableData
     * @param listTableData
     *            listTableData
     * @param otherData
     *            otherData
     * @return
     */
    public String saveTraceForCoord(String traceInstanceIndexId, String traceMind, String attachmentAry, String mainTableData, String listTableData, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns the KEY found inside info. A non-JSON info gives null.
            JSONObject jsonObject = traceService.saveTraceForCoord(traceInstanceIndexId, traceMind, attachmentAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                String info = Util.getJasonValue(jsonObject, "info", "");
                try {
                    result = Util.getJasonValue(new JSONObject(info), "KEY", "");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 增加批语界面“退回”按钮
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return 返回一个URL地址，显示该跟踪实体的可退回步骤
     */
    public String openBackForCood(String traceInstanceIndexId) {
        String result = null;
        if (traceService != null) {
            // Returns pageName from info, the page listing steps that can be returned to.
            JSONObject jsonObject = traceService.openBackForCood(traceInstanceIndexId);
            if (jsonObject != null) {
                String infoStr = Util.getJasonValue(jsonObject, "info", "");
                try {
                    result = Util.getJasonValue(new JSONObject(infoStr), "pageName", "");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 退回界面保存按钮
     *
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param backToStepId
     *            退回到用户选中第几步
     * @param backType
     *            退回的时候是主办还是协办1主办 2协办
     * @param traceMind
     *            批语意见见
     * @param otherData
     *            其他数据
     * @return
     */
    public String backStepForCoord(String traceInstanceIndexId, String backToStepId, String backType, String traceMind, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type. The back type and step id go to the service
            // unchanged.
            JSONObject jsonObject = traceService.backStepForCoord(traceInstanceIndexId, backToStepId, backType, traceMind, otherData);
            if (jsonObject != null) {
                result = Util.getJasonValue(jsonObject, "info", "");
            }
        }
        return result;
    }

    /**
     * 保存批语
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param memo
     *            memo
     * @param otherData
     *            otherData
     * @return
     */
    public String savePostscript(String traceInstanceIndexId, String memo, String otherData) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type.
            result = Util.getJasonValue(traceService.savePostscript(traceInstanceIndexId, memo, otherData), "info", "");
        }
        return result;
    }

    /**
     * 显示当前跟踪实例可添加意见的人员列表
     *
     * @param traceInstanceIndexId
     *            跟踪实例索引
     * @param otherData
     *            otherData
     * @return 返回可选列表
     */
    public List<TraceUserRoleModel> getAllowReplyPersons(String traceInstanceIndexId, String otherData) {
        // The service returns a ';'-separated id string. One leading and one trailing ';' are
        // stripped before splitting. Example: ";u1;u2;" gives u1 and u2, each named through
        // exeGetContactInfo. An input of ";" leaves "" and yields one entry with an empty id.
        List<TraceUserRoleModel> waitSelectPersonList = null;
        if (traceService != null) {
            String jsonObject = traceService.getAllowReplyPersons(traceInstanceIndexId, otherData);
            if (jsonObject != null && !"".equals(jsonObject)) {
                waitSelectPersonList = new ArrayList<>();
                if (jsonObject.startsWith(";")) {
                    jsonObject = jsonObject.substring(1);
                }
                if (jsonObject.endsWith(";")) {
                    jsonObject = jsonObject.substring(0, jsonObject.length() - 1);
                }
                String[] ids = jsonObject.split(";");
                for (int i = 0; i < ids.length; i++) {
                    TraceUserRoleModel traceUserRoleModel = new TraceUserRoleModel();
                    traceUserRoleModel.setId(ids[i]);
                    traceUserRoleModel.setName(super.exeGetContactInfo(ids[i]).get("name"));
                    waitSelectPersonList.add(traceUserRoleModel);
                }
            }
        }
        return waitSelectPersonList;
    }

    /**
     * 批语意见保存
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param detailId
     *            detailId
     * @param replyContent
     *            replyContent
     * @param sendFlag
     *            sendFlag
     * @param sendUsers
     *            sendUsers
     * @param otherData
     *            otherData
     * @return
     */
    public String saveMindReply(String traceInstanceIndexId, String detailId, String replyContent, int sendFlag, String sendUsers, String otherData) {
        String result = null;
        if (traceService != null) {
            // sendFlag is passed as an int with the users. info comes back unchanged.
            result = Util.getJasonValue(traceService.saveMindReply(traceInstanceIndexId, detailId, replyContent, sendFlag, sendUsers, otherData), "info", "");
        }
        return result;
    }

    /**
     * 批语界面打开多功能表单
     *
     * @param traceInstanceIndexId
     *            traceInstanceIdxId
     * @return
     */
    public String openFinishTraceForPhoneForCoord(String traceInstanceIndexId) {
        String url = null;
        if (traceService != null) {
            // Returns info as the URL whatever the type.
            JSONObject jso = traceService.openFinishTraceForPhoneForCoord(traceInstanceIndexId);
            if (jso != null) {
                url = Util.getJasonValue(jso, "info", "");
            }
        }
        return url;
    }

    /**
     * 批语界面打开查看页面
     *
     * @param traceInstanceIndexId
     *            traceInstanceIdxId
     * @return
     */
    public String openViewTraceForPhoneForCoord(String traceInstanceIndexId) {
        String url = null;
        if (traceService != null) {
            // Returns info as the URL whatever the type.
            JSONObject jso = traceService.openViewTraceForPhoneForCoord(traceInstanceIndexId);
            if (jso != null) {
                url = Util.getJasonValue(jso, "info", "");
            }
        }
        return url;
    }


    /**
     * 取消上一步骤签核
     *
     * @param traceInstanceIndexId
     *            跟踪实体索引
     * @param {traceMind=意见, attachmentAry=附件列表json数组, mainTableData= 真实主表列名与值的json对象数组, listTableData=列表列名与值的json对象数组}
     * @return
     */
    public String cancelStepForCoord(String traceInstanceIndexId, String traceMind, String mainTableData, String listTableData) {
        String info = null;
        if (traceService != null) {
            // The cooperate form of cancelStep, returning info the same way.
            JSONObject jso = traceService.cancelStepForCoord(traceInstanceIndexId, traceMind, mainTableData, listTableData);
            if (jso != null) {
                info = Util.getJasonValue(jso, "info", "");
            }
        }
        return info;
    }

    /**
     * 判断跟踪实体的主办类型
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @return  子跟踪ID, 被转入跟踪ID, 中转或协作ID
     */
    public String checkInstanceIndexCoordType(String traceInstanceIndexId) {
        String resultString = null;
        if (traceService != null) {
            // Returns the service's string unchanged.
            String result = traceService.checkInstanceIndexCoordType(traceInstanceIndexId);
            if (result != null) {
                resultString = result;
            }
        }
        return resultString;
    }

    /**
     * 根据应用的类别及用户权限列出可以使用的流程图
     *
     * @return
     */
    public List<TraceTemplateModel> fetchTraceFlowchartIndex() {
        // The service returns raw text. The list is created only after that text parses, so
        // non-JSON text gives null, while a bad info gives an empty list.
        List<TraceTemplateModel> traceTemplateModelList = null;
        if (traceService != null) {
            String result = traceService.fetchTraceFlowchartIndex();
            if (result != null) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    traceTemplateModelList = new ArrayList<>();
                    String infoStr = Util.getJasonValue(resObj, "info", "");
                    JSONArray infoArray = new JSONArray(infoStr);
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject infoObj = infoArray.getJSONObject(i);
                        // Each flow chart becomes a template model built from its index id, its
                        // title and an empty third value.
                        TraceTemplateModel traceTemplateModel = new TraceTemplateModel(Util.getJasonValue(infoObj, "indexId", ""), Util.getJasonValue(infoObj, "title", ""), "");
                        traceTemplateModelList.add(traceTemplateModel);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return traceTemplateModelList;
    }


    /**
     * 快速流程图
     *
     * @param traceInstanceIndexId
     *            实体索引
     * @param userIdList
     *            经办人
     * @param otherData
     *            其他数据
     * @return
     */
    public String saveQuickFlowChart(String traceInstanceIndexId, String userIdList, String otherData) {
        String info = null;
        if (traceService != null) {
            // Returns the service's string unchanged.
            info = traceService.saveQuickFlowChart(traceInstanceIndexId, userIdList, otherData);
        }
        return info;
    }

    /**
     * 转正式流程图
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param otherData
     *            otherData
     * @return 如果返回ok，则转成功
     */
    public String convertFormalFlowChart(String traceInstanceIndexId, String otherData) {
        String info = null;
        if (traceService != null) {
            // Returns the service's string unchanged; per the Javadoc, "ok" means the conversion
            // succeeded.
            info = traceService.convertFormalFlowChart(traceInstanceIndexId, otherData);
        }
        return info;
    }

    /**
     * 获取临时文件
     *
     * @param tempFileIds
     *            临时文件ID
     * @param moduleName
     *            模块名
     * @param otherData
     *            otherData
     * @return
     */
    public List<JSONObject> tempFileToFileStorage(String tempFileIds, String moduleName, String otherData) {
        // The list is created before parsing, so any reply gives a list, empty when info is not an
        // array. Entries are the raw JSON objects.
        List<JSONObject> fileStorageList = null;
        if (traceService != null) {
            JSONObject json = traceService.tempFileToFileStorage(tempFileIds, moduleName, otherData);
            if (json != null) {
                fileStorageList = new ArrayList<>();
                String infostr = Util.getJasonValue(json, "info", "");
                try {
                    JSONArray infoArray = new JSONArray(infostr);
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject infoObj = infoArray.getJSONObject(i);
                        fileStorageList.add(infoObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        return fileStorageList;
    }

    /**
     * 保存针对跟踪办件的新加条款
     *
     * @param traceInstanceIndexId
     *            traceInstanceIndexId
     * @param userIdList
     *            加条款
     * @return
     */
    public TraceResultModel addTraceDetailBQForPhone(String traceInstanceIndexId, String userIdList) {
        TraceResultModel traceResult = null;
        if (traceService != null) {
            // A trailing ';' is added when missing. Example: "u1;u2" becomes "u1;u2;". No leading
            // ';' is added, unlike saveTraceMindByStep.
            if (!userIdList.endsWith(";")) {

                userIdList = userIdList + ";";

            }
            JSONObject jsonObject = traceService.addTraceDetailBQForPhone(traceInstanceIndexId, userIdList);
            if (jsonObject != null) {
                String result = Util.getJasonValue(jsonObject, "info", "");

                // Only resultInfo is set. The error flag keeps its default whatever the reply
                // type.
                traceResult = new TraceResultModel();
                traceResult.setResultInfo(result);
            }
        }
        return traceResult;
    }

    /**
     * 退回重新编辑
     * 
     * @param traceIndexId
     *            流程实例id
     * @return 有返回时为success
     */
    public String backTraceForPhone(String traceIndexId) {
        String result = null;
        if (traceService != null) {
            JSONObject info = traceService.backTraceForPhone(traceIndexId);
            if (info != null) {
                // Returns "success" for any reply, error types included. Only a missing reply
                // gives null.
                result = "success";
            }
        }
        return result;
    }



    /**************************************** 组合接口 ****************************************/
    /**
     * 校验安全密码
     *
     * @param traceId
     *            实例索引
     * @param userPutPassword
     *            用户填写的密码
     * @return
     */
    public String checkLoginPassword(String traceId, String userPutPassword) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type. The password goes to the service as typed.
            JSONObject info = traceService.checkLoginPassword(traceId, userPutPassword);
            if (info != null) {
                result = Util.getJasonValue(info, "info", "");
            }
        }
        return result;
    }

    /**
     * 拟稿人判断有无经办办理情况过报告(新建时不需要)
     *
     * @param traceIndexId traceIndexId
     *            traceInstanceIndexId
     *
     * @return
     */
    public String getUnderTakeReportMark(String traceIndexId) {
        String result =null;
        if(traceService !=null){
            // Returns info whatever the type.
            JSONObject info = traceService.getUnderTakeReportMark(traceIndexId);
            if(info !=null){
                result = Util.getJasonValue(info, "info", "");
            }
        }
        return result;
    }

    /**
     * 发布办理情过报告(新建)
     *
     * @param traceIndexId traceIndexId
     * @param content 办理情况内容
     * @param attachmentList 附件json ("" 如果传null 要出异常)
     * @param flag true (必发)
     * @return
     */
    public String saveUnderTakeReport(String traceIndexId,String content,String attachmentList,String flag) {
        String result = null;
        if (traceService != null) {
            // The content is Base64-encoded through OaBaseTools before sending; attachments and
            // the flag go as given.
            String contentStr = OaBaseTools.encodeBase64StringForCS(content);
            JSONObject info = traceService.saveUnderTakeReport(traceIndexId, contentStr, attachmentList, flag);
            if (info != null) {
                // Returns the reply's type text, such as "1", not its info.
                result = Util.getJasonValue(info, "type", "");
            }
        }
        return result;
    }

    /**
     * 发布办理情况报告(修改)
     *
     * @param traceIndexId traceIndexId
     * @param content content
     * @param attachmentList attachmentList
     * @return
     */
    public String modifyUnderTakeReport(String traceIndexId,String content,String attachmentList) {
        String result = null;
        if (traceService != null) {
            // Encodes the content the same way as saveUnderTakeReport and returns the type text.
            String contentStr = OaBaseTools.encodeBase64StringForCS(content);
            JSONObject info = traceService.modifyUnderTakeReport(traceIndexId, contentStr, attachmentList);
            if (info != null) {
                result = Util.getJasonValue(info, "type", "");
            }
        }
        return result;
    }

    /**
     * 查看办理情况办件和办理情况报告通过传入参数 动态加载传输内容内容 (传入的数据为0，查看经办办理情况记录)
     * 
     * @param traceIndexId
     *            流程实例id
     * @param pageNumber
     *            请求页号
     * @return
     */
    public TraceUndertakeModel getUnderTakeReportList(String traceIndexId,int pageNumber) {
        // Non-null for any reply. The broad catch leaves a partly filled model when reportList or
        // replyList is missing or malformed.
        TraceUndertakeModel undertakeModel = null;
        if (traceService != null) {
            JSONObject info = traceService.getUnderTakeReportList(traceIndexId, pageNumber);
            if (info != null) {
                undertakeModel = new TraceUndertakeModel();
                // reportList is read from the top level as JSON text and must parse as an object.
                String result = Util.getJasonValue(info, "reportList", "");
                try{
                    JSONObject resObj = new JSONObject(result);
                    undertakeModel.setTraceContent(Util.getJasonValue(resObj, "content", ""));
                    undertakeModel.setTraceDate(Util.getJasonValue(resObj, "date", ""));
                    undertakeModel.setTraceUser(Util.getJasonValue(resObj, "user", ""));
                    // totalPage comes from the top level of the reply, not from reportList, and
                    // stays as text.
                    String totalPage = Util.getJasonValue(info, "totalPage", "");
                    undertakeModel.setTotalPage(totalPage);
                    String attachment = Util.getJasonValue(resObj, "attachmentList", "");
                    List<AttachFileModel> list = Util.getFileListByJSONStr(attachment);
                    undertakeModel.setListAttach(list);
                    String replyStr = Util.getJasonValue(info, "replyList", "");
                    List<ReplyInforModel> replyList = new ArrayList<>();
                    // replyList must be JSON array text. Each reply's user is resolved for
                    // department, photo and name.
                    JSONArray infoArray = new JSONArray(replyStr);
                    for (int i = 0;i < infoArray.length(); i ++) {
                        JSONObject infoObj = infoArray.getJSONObject(i);
                        ReplyInforModel replyModel = new ReplyInforModel();
                        replyModel.setReplyUserID(Util.getJasonValue(infoObj, "user", ""));
                        replyModel.setOriginalContent(Util.getJasonValue(infoObj, "content", ""));
                        replyModel.setReplyTime(Util.getJasonValue(infoObj, "date", ""));
                        Map<String, String> contactMap = super.exeGetContactInfo(replyModel.getReplyUserID());
                        replyModel.setReplyDept(contactMap.get("dept"));
                        replyModel.setReplyPhotoUrl(contactMap.get("imagePath"));
                        replyModel.setReplyName(contactMap.get("name"));
                        replyList.add(replyModel);
                    }
                    undertakeModel.setListUndertake(replyList);
                } catch (Exception e){

                }
            }
        }
        return undertakeModel;
    }

    /**
     * 获取某人的转交和协办代办件(代办设置)
     * @param indexId 索引id
     * @param searchModelList 查询信息
     * @param pageNum 请求页号
     * @return
     */
    public List<TraceModel> getRelayTraceList(String indexId,String searchModelList,Integer pageNum){
        List<TraceModel> relayList = null;
        if (traceService != null) {
            JSONObject result = traceService.getRelayTraceList(indexId, searchModelList, pageNum);
            if (result != null) {
                // The list is created before parsing, so any reply gives a non-null list, empty
                // when info or pageCount fails to parse.
                relayList = new ArrayList<>();
                String info = Util.getJasonValue(result, "info", "");
                try {
                    // info is parsed before the emptiness test, so an empty info throws first, and
                    // the broad catch returns the empty list.
                    JSONObject infoObj = new JSONObject(info);
                    if (!"".equals(info)) {
                        String pageCount = Util.getJasonValue(infoObj, "pageCount", "");
                        relayNumCount = Integer.parseInt(pageCount);
                        String dataList = Util.getJasonValue(infoObj, "searchList", "");
                        JSONArray infoArray = new JSONArray(dataList);
                        for (int i = 0; i < infoArray.length(); i++) {
                            JSONObject dataObj = infoArray.getJSONObject(i);
                            TraceModel relayModel = new TraceModel();
                            // The model id is forwardDetailId, which actCallBackRelayData takes to
                            // recall the relay.
                            relayModel.setId(Util.getJasonValue(dataObj, "forwardDetailId", ""));
                            relayModel.setTitle(Util.getJasonValue(dataObj, "traceTitle", ""));
                            relayModel.setContent(Util.getJasonValue(dataObj, "relayMsg", ""));
                            relayModel.setAppUserName(Util.getJasonValue(dataObj, "relayUserName", ""));
                            // The regain flag is true when relayFlg is "0"; any other value or a
                            // missing one gives false.
                            relayModel.setIsRegainFlag("0".equals(Util.getJasonValue(dataObj, "relayFlg", "")));
                            relayModel.setAppUser(Util.getJasonValue(dataObj, "relayToUser", ""));
                            String dateString = Util.getJasonValue(dataObj, "relayTime", "");
                            JSONObject dateObj = new JSONObject(dateString);
                            String time = Util.getJasonValue(dateObj, "time", "");
                            // relayTime is a nested object whose time field holds milliseconds. A
                            // missing object throws, and the rows so far are kept.
                            String times = formatDateToYMD(time);
                            relayModel.setAppDate(times);
                            // The photo is looked up by relayUserId, while appUser holds
                            // relayToUser.
                            String traceId = Util.getJasonValue(dataObj, "relayUserId", "");
                            Map<String, String> contactMap = super.exeGetContactInfo(traceId);
                            relayModel.setAppUserPhotoUrl(contactMap.get("imagePath"));
                            relayList.add(relayModel);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        return relayList;
    }

    /**
     * 时间戳转换时间
     * @param time
     * @return
     */
    private String formatDateToYMD(String time) {
        // time is epoch milliseconds as text. Formatting with the full pattern and keeping the
        // first 10 characters leaves the yyyy-MM-dd part, in the device's default time zone.
        // Non-numeric text throws NumberFormatException; null gives an empty string.
        String s;
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = sdf.format(new Date(Long.parseLong(time))).substring(0, 10);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * 收回转交件
     * @param detailId 转交件的索引，源于getRelayTraceList()函数返回List<TraceModel> json中的“forwardDetailId”
     * @return
     */
    public String actCallBackRelayData(String detailId) {
        String result = null;
        if (traceService != null) {
            // Returns info whatever the type.
            JSONObject info = traceService.actCallBackRelayData(detailId);
            if (info != null) {
                result = Util.getJasonValue(info, "info", "");
            }
        }
        return result;
    }

    /**
     * 退回上一步
     * @param traceIndexId 流程实例id
     * @param traceMind 意见
     * @param fileListStr 包含附件对象的json字符串（json为之前获取json,也可以转化为TraceModel，得到文件列表，在进行json字符串转换）
     * @param mainTableData 主表数据(若无则传null)
     * @param listTableData 子表数据(若无则传null)
     * @return
     */
    public String actBackToLast(String traceIndexId,String traceMind,String fileListStr,String mainTableData,String listTableData) {
        String result = null;
        if (traceService != null) {
            // Returns info only for type "1", and null otherwise.
            JSONObject info = traceService.actBackToLast(traceIndexId, traceMind, fileListStr, mainTableData, listTableData);
            if (info != null) {
                String type = Util.getJasonValue(info,"type","");
                if("1".equals(type)){
                    result = Util.getJasonValue(info,"info","");
                }
            }
        }
        return result;
    }

    /**
     * 获取收文查看页面
     * @param traceIndexId 流程实例id
     * @param otherData
     * @return
     */
    public String openTracePageForArchive(String traceIndexId,String otherData) {
        String result = null;
        if(traceService !=null){
            // Returns info only for type "1".
            JSONObject info = traceService.openTracePageForArchive(traceIndexId, otherData);
            if(info !=null){
                String type = Util.getJasonValue(info,"type","");
                if("1".equals(type)){
                    result = Util.getJasonValue(info,"info","");
                }
            }
        }
        return result;
    }

    /**
     * 无签收的跟踪发送
     * @param traceInstanceIndexId 流程实例id
     * @param traceMind 意见
     * @param fileList 文件
     * @param mainTableData 主表数据(不可修改)
     * @param listTableData 子表数据(无时传null)
     * @param otherData 其他数据
     * @return
     */
    public TraceFreeStepModel saveTraceMindForNoSignTrace(String traceInstanceIndexId, String traceMind, final List<AttachFileModel> fileList, final String mainTableData, final String listTableData, String otherData) {
        TraceFreeStepModel freeStepSetting = null;
        if (traceService != null) {
            String jsonAry = Util.getFileJSONArrayString(fileList);
            // The state is fixed at "0". The model stores attachments and opinion so the follow-up
            // calls can resend them.
            JSONObject jsonObject = traceService.saveTraceMindForNoSignTrace(traceInstanceIndexId, "0", traceMind, jsonAry, mainTableData, listTableData, otherData);
            if (jsonObject != null) {
                freeStepSetting = new TraceFreeStepModel();
                freeStepSetting.setAttachFiles(jsonAry);
                freeStepSetting.setTraceMind(traceMind);
                freeStepSetting.setId(traceInstanceIndexId);
                setTraceFreeStepDataFromSaveTraceMind(jsonObject, freeStepSetting);
            }
        }
        return freeStepSetting;
    }

    /**
     * 保存跟踪
     * @param traceInstanceIndexId 流程实例id
     * @param mainTableData 主数据(不可修改)
     * @param listTableData 子表数据(无时传null)
     * @param attachmentList json数组对象
     * @return
     */
    public String saveTraceForPhone(String traceInstanceIndexId, String mainTableData, String listTableData, String attachmentList) {
        String result = null;
        if(traceService !=null){
            // Returns info only for type "1".
            JSONObject info = traceService.saveTraceForPhone(traceInstanceIndexId, mainTableData, listTableData, attachmentList);
            if(info !=null){
                String type = Util.getJasonValue(info,"type","");
                if("1".equals(type)){
                    result = Util.getJasonValue(info,"info","");
                }
            }
        }
        return result;
    }

    /**
     * 获取生成表单实例索引
     * @param tracePathId
     * @return
     */
    public String getTraceInstanceIndexIdForMsg(String tracePathId) {
        String result = null;
        if(traceService !=null){
            // Returns info only for type "1", and prints the raw reply to standard output.
            JSONObject info = traceService.getTraceInstanceIndexIdForMsg(tracePathId);
            System.out.println("info0000000------" + info);
            if(info !=null){
                String type = Util.getJasonValue(info,"type","");
                if("1".equals(type)){
                    result = Util.getJasonValue(info,"info","");
                }
            }
        }
        return result;
    }

    /**
     * 获取生成表单实例索引
     *
     * @param tracePathId
     *
     * @return
     */
    public String getTraceInstanceIndexIdForMeeting(String tracePathId) {
        String result = null;
        if (traceService != null) {
            // Returns info only for type "1", and prints the raw reply to standard output.
            JSONObject info = traceService.getTraceInstanceIndexIdForMeeting(tracePathId);
            System.out.println("info0000000------" + info);
            if (info != null) {
                String type = Util.getJasonValue(info, "type", "");
                if ("1".equals(type)) {
                    result = Util.getJasonValue(info, "info", "");
                }
            }
        }
        return result;
    }
}
