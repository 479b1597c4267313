/*
 * Each public method makes one TaskService call and maps the reply with a small set of shared
 * helpers. getTaskModel fills the fields that task rows and task details share; getAttachList,
 * getReply and getPeopleList map attachments, people-and-time entries and selectable users;
 * getResultInfo checks the reply type for the operations and pickers. The four paged list lookups
 * store their pageCount in fields, which the matching getter returns. Those getters are meaningful
 * only after the corresponding list call, and each new call overwrites the value. Creators and
 * reply authors are looked up in the base class's contact cache, which fills in names, departments
 * and photos.
 */
package com.oa8000.android.task.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.BaseManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.task.model.TaskClassOrParentModel;
import com.oa8000.android.task.model.TaskDelayModel;
import com.oa8000.android.task.model.TaskListModel;
import com.oa8000.android.task.service.TaskService;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理. Wraps TaskService and turns its JSON replies into task models. Every reply is
 * {"type":"1","info":...}; a failed call (null from the service) gives an empty list for the
 * list lookups, and null for the detail lookups and the operations. An operation returns the
 * server's info text, "success" when it worked. JSON errors are printed and swallowed.
 */
public class TaskManager extends BaseManager {

    /**
     * Set once in the constructor; every call goes through this instance.
     */
    private TaskService taskService;

    /** Page counts of the last list of each kind, 0 until one is read. */
    private int taskTotalPage;
    /**
     * Written only by getTaskFeedbackList.
     */
    private int feedbackTotalPage;
    /**
     * Written only by getTaskChangeList.
     */
    private int changeTotalPage;
    /**
     * Written only by getTaskVisitList.
     */
    private int visitTotalPage;

    /**
     * The context reads the state texts and the contact cache (exeGetContactInfo).
     */
    public TaskManager(Context context) {
        this.mContext = context;
        if (taskService == null) {
            taskService = new TaskService();
        }
    }

    /**
     * Holds the count from the latest getTaskListData, whatever its filters. A failed call leaves
     * the previous value.
     */
    public int getTaskToltalPage() {
        return taskTotalPage;
    }

    public int getTaskFeedBackTotalPage() {
        return feedbackTotalPage;
    }

    public int getTaskChangeToltalPage() {
        return changeTotalPage;
    }

    public int getTaskVisitToltalPage() {
        return visitTotalPage;
    }

    /**
     * 任务菜单权限. info: [{"functionId","name"}]. Null when the call fails, so the list screen
     * is not set up.
     */
    public List<ObjectModel> getTaskRankMenuList(String otherData) {
        // The type field is not checked; any non-null reply is parsed.
        JSONObject result = taskService.getTaskRankMenuList(otherData);
        if (result == null) {
            return null;
        }
        List<ObjectModel> menuList = new ArrayList<ObjectModel>();
        try {
            // A missing info gives no items, because "[]" is the default passed.
            JSONArray array = new JSONArray(Util.getJasonValue(result, "info", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ObjectModel objectModel = new ObjectModel();
                objectModel.setFunctionId(Util.getJasonValue(json, "functionId", ""));
                objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
                menuList.add(objectModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuList;
    }

    /**
     * 任务列表. info: {"pageCount", "taskList": [task]}. checkOtherFlg: 0 my tasks, 1 assigned by
     * me, 2 taking part, 3 monitored by me; parentId "" for the top level, else the sub-tasks of
     * that task.
     */
    public List<TaskListModel> getTaskListData(String searchModel, String parentId, int checkOtherFlg, int pageNum,
                                               String orderName, String orderType, String otherData) {
        List<TaskListModel> taskList = new ArrayList<TaskListModel>();
        JSONObject result = taskService.getTaskList(searchModel, parentId, checkOtherFlg, pageNum, orderName, orderType,
                otherData);
        if (result == null) {
            return taskList;
        }
        try {
            // Like the other paged lists, this does not check "type". An info that is not a JSON
            // object lands in the catch, and the list comes back empty.
            JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
            // Read before the array, so a reply with a bad taskList still updates the page count.
            taskTotalPage = Integer.parseInt(Util.getJasonValue(info, "pageCount", "0"));
            JSONArray array = info.getJSONArray("taskList");
            for (int i = 0; i < array.length(); i++) {
                taskList.add(getTaskModel(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskList;
    }

    /**
     * 任务详情. info: a task with its people, content, attachments and rights.
     */
    public TaskListModel getTaskInfo(String taskId, String otherData) {
        JSONObject result = taskService.getTaskInfo(taskId, otherData);
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(Util.getJasonValue(result, "info", ""));
            // Shared fields first; the rest of this method adds the fields only the detail screen
            // uses.
            TaskListModel task = getTaskModel(json);
            String remark = Util.getJasonValue(json, "stateRemark", "");
            // For example, remark "late" makes taskState read "<state text> (late)"; stateSimp
            // keeps the plain state text.
            if (!"".equals(remark)) {
                task.setTaskState(task.getStateSimp() + " (" + remark + ")");
            }
            task.setMonitorUser(Util.getJasonValue(json, "monitorNameList", ""));
            task.setReferenceUser(Util.getJasonValue(json, "referenceNameList", ""));
            task.setAssignUserId(Util.getJasonValue(json, "assignUserId", ""));
            task.setAssignUser(Util.getJasonValue(json, "assignUserName", ""));
            task.setCategoryId(Util.getJasonValue(json, "categoryId", ""));
            task.setCategory(Util.getJasonValue(json, "categoryName", ""));
            task.setKeyword(Util.getJasonValue(json, "keyword", ""));
            task.setStartTime(Util.getJasonValue(json, "startTime", ""));
            task.setEndTime(Util.getJasonValue(json, "endTime", ""));
            task.setParentId(Util.getJasonValue(json, "parentId", ""));
            task.setTaskContent(Util.getJasonValue(json, "taskContent", ""));
            task.setNeedAssesmentFlg(Util.getJasonValue(json, "needAssessmentFlg", "0"));
            task.setAssesmentScore(Util.getJasonValue(json, "assessmentScore", ""));
            task.setListAttach(getAttachList(json));
            // These rights are set only here. Rows from getTaskListData carry only receiveRank and
            // keep the model's defaults for the others.
            task.setFeedBackRank(isTrue(json, "feedbackFlg"));
            task.setProgressRank(isTrue(json, "progressFlg"));
            task.setConfirmFinishRank(isTrue(json, "finishFlg"));
            task.setOverRank(isTrue(json, "overFlg"));
            task.setAddSubTaskRank(isTrue(json, "addSubTaskFlg"));
            task.setCheckRank(isTrue(json, "checkFlg"));
            task.setChangePerformerRank(isTrue(json, "changePerformerFlg"));
            task.setChangeReferenceRank(isTrue(json, "changeReferenceFlg"));
            task.setChangeMonitorRank(isTrue(json, "changeMonitorFlg"));
            task.setDelayApplyRank(isTrue(json, "delayApplyFlg"));
            task.setDelayCheckRank(isTrue(json, "delayCheckFlg"));
            task.setUpdateRank(isTrue(json, "updateFlg"));
            return task;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; a parse failure looks the same to callers as a
        // failed call.
        return null;
    }

    /**
     * The fields of a task that the list and the detail share.
     */
    private TaskListModel getTaskModel(JSONObject json) {
        TaskListModel task = new TaskListModel();
        task.setTaskId(Util.getJasonValue(json, "taskId", ""));
        task.setTaskTitle(Util.getJasonValue(json, "taskTitle", ""));
        // taskStatus: 0 waiting to be received, 1 in progress, 2 checked, 3 finished, 4 stopped.
        String status = Util.getJasonValue(json, "taskStatus", "");
        // Any other or missing status, including "1", falls to taskDoing. For example, "3" gives
        // taskFinished and "7" gives taskDoing.
        int stateId = "0".equals(status) ? R.string.taskToReceive : "2".equals(status) ? R.string.taskHasChecked
                : "3".equals(status) ? R.string.taskFinished : "4".equals(status) ? R.string.taskOvered
                : R.string.taskDoing;
        // Every task reads its state text through mContext, which the constructor sets.
        task.setStateSimp(mContext.getString(stateId));
        task.setTaskState(task.getStateSimp());
        // For example, taskProgress 40 becomes "40%", and a missing value becomes "0%".
        task.setTaskProgress(Util.getJasonValue(json, "taskProgress", "0") + "%");
        task.setTaskImportant(Util.getJasonValue(json, "importantFlg", "0"));
        task.setColorFlg(Util.getJasonValue(json, "colorFlg", ""));
        task.setResponsiblePersonId(Util.getJasonValue(json, "performerId", ""));
        task.setResponsiblePerson(Util.getJasonValue(json, "performerName", ""));
        task.setMonitorUserId(Util.getJasonValue(json, "monitorIdList", ""));
        task.setReferenceUserId(Util.getJasonValue(json, "referenceIdList", ""));
        task.setTaskCreaterId(Util.getJasonValue(json, "createUserId", ""));
        // One contact lookup per task. The map supplies the department only as the default when
        // the reply has none, and is the only source of the photo path.
        Map<String, String> contactMap = super.exeGetContactInfo(task.getTaskCreaterId());
        task.setCreaterDept(Util.getJasonValue(json, "createUserDept", contactMap.get("dept")));
        task.setHeadPortraitUrl(contactMap.get("imagePath"));
        // Stored as the text "true" or "false", not as a boolean.
        task.setIsConcernFlg(isTrue(json, "concernFlg") ? "true" : "false");
        task.setAttachmentsSign(isTrue(json, "attachmentFlg"));
        task.setSubTask(isTrue(json, "subTaskFlg"));
        task.setReceiveRank(isTrue(json, "receiveFlg"));
        return task;
    }

    /**
     * True only when the text read equals "true" exactly; "1", "TRUE" or the "" default all give
     * false.
     */
    private boolean isTrue(JSONObject json, String key) {
        return "true".equals(Util.getJasonValue(json, key, ""));
    }

    /**
     * "attachmentList": [{"fileId","fileName","fileSize","downloadLink"}]; the link is relative to
     * the server.
     */
    private List<AttachFileModel> getAttachList(JSONObject json) throws JSONException {
        List<AttachFileModel> list = new ArrayList<AttachFileModel>();
        // No attachments when the key is missing, because "[]" is the default passed.
        JSONArray array = new JSONArray(Util.getJasonValue(json, "attachmentList", "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject fileJson = array.getJSONObject(i);
            AttachFileModel file = new AttachFileModel();
            file.setFileStorageId(Util.getJasonValue(fileJson, "fileId", ""));
            file.setFileName(Util.getJasonValue(fileJson, "fileName", ""));
            // Parsed as a long; without fileSize the default "0" gives 0.
            file.setSize(Long.parseLong(Util.getJasonValue(fileJson, "fileSize", "0")));
            // Plain concatenation with no separator added; for example, a link "a/b" becomes
            // App.BASE_DOMAIN followed directly by "a/b".
            file.setUrl(App.BASE_DOMAIN + Util.getJasonValue(fileJson, "downloadLink", ""));
            // The raw item JSON is kept alongside the parsed fields.
            file.setJStr(fileJson.toString());
            list.add(file);
        }
        return list;
    }

    /**
     * 任务反馈列表. info: {"pageCount", "feedbackList": [{"userId","userName","content","progress",
     * "createTime" (ms),"attachmentList"}]}. A reply without text shows its progress change.
     */
    public List<ReplyInforModel> getTaskFeedbackList(String taskId, String pageNum, String otherData) {
        List<ReplyInforModel> replyList = new ArrayList<ReplyInforModel>();
        JSONObject result = taskService.getTaskFeedbackList(taskId, pageNum, otherData);
        if (result == null) {
            return replyList;
        }
        try {
            JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
            // Overwritten on each call, so it reflects the task and page last asked for.
            feedbackTotalPage = Integer.parseInt(Util.getJasonValue(info, "pageCount", "0"));
            JSONArray array = info.getJSONArray("feedbackList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ReplyInforModel reply = getReply(json, "createTime");
                String content = Util.getJasonValue(json, "content", "");
                // For example, an empty content with progress 60 becomes "[" + the
                // taskTaskProgressChange text + "60%]".
                if ("".equals(content)) {
                    content = "[" + mContext.getString(R.string.taskTaskProgressChange)
                            + Util.getJasonValue(json, "progress", "0") + "%]";
                }
                reply.setOriginalContent(content);
                // Each feedback carries its own attachments, parsed the same way as the task's.
                reply.setAttachFileList(getAttachList(json));
                replyList.add(reply);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return replyList;
    }

    /**
     * 任务变更历史. info: {"pageCount", "changeList": [{"userId","userName","content","createTime"}]}.
     */
    public List<ReplyInforModel> getTaskChangeList(String taskId, String pageNum, String otherData) {
        List<ReplyInforModel> replyList = new ArrayList<ReplyInforModel>();
        JSONObject result = taskService.getTaskChangeList(taskId, pageNum, otherData);
        if (result == null) {
            return replyList;
        }
        try {
            JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
            changeTotalPage = Integer.parseInt(Util.getJasonValue(info, "pageCount", "0"));
            JSONArray array = info.getJSONArray("changeList");
            for (int i = 0; i < array.length(); i++) {
                // Change entries get content text but no attachments.
                ReplyInforModel reply = getReply(array.getJSONObject(i), "createTime");
                reply.setOriginalContent(Util.getJasonValue(array.getJSONObject(i), "content", ""));
                replyList.add(reply);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return replyList;
    }

    /**
     * 任务访问历史. info: {"pageCount", "visitList": [{"userId","userName","visitTime"}]}.
     */
    public List<ReplyInforModel> getTaskVisitList(String taskId, int pageNum, String otherData) {
        List<ReplyInforModel> replyList = new ArrayList<ReplyInforModel>();
        JSONObject result = taskService.getTaskVisitList(taskId, pageNum, otherData);
        if (result == null) {
            return replyList;
        }
        try {
            JSONObject info = new JSONObject(Util.getJasonValue(result, "info", ""));
            visitTotalPage = Integer.parseInt(Util.getJasonValue(info, "pageCount", "0"));
            JSONArray array = info.getJSONArray("visitList");
            for (int i = 0; i < array.length(); i++) {
                // Visits get only the person and the visitTime; no content is set.
                replyList.add(getReply(array.getJSONObject(i), "visitTime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return replyList;
    }

    /**
     * The person and time of a reply, change or visit; the time is in milliseconds. The name and
     * department come from the server, else from the contact cache, the photo from the cache.
     */
    private ReplyInforModel getReply(JSONObject json, String timeKey) {
        ReplyInforModel reply = new ReplyInforModel();
        reply.setReplyUserID(Util.getJasonValue(json, "userId", ""));
        // Kept as the server's millisecond text, not converted to a date here.
        reply.setReplyTime(Util.getJasonValue(json, timeKey, "0"));
        Map<String, String> contactMap = super.exeGetContactInfo(reply.getReplyUserID());
        // The server's name and department win; the cached values are used only as the defaults
        // passed.
        reply.setReplyName(Util.getJasonValue(json, "userName", contactMap.get("name")));
        reply.setReplyDept(Util.getJasonValue(json, "userDept", contactMap.get("dept")));
        reply.setReplyPhotoUrl(contactMap.get("imagePath"));
        return reply;
    }

    /**
     * The info text of a type "1" reply ("success" when the operation worked), else null.
     */
    private String getResultInfo(JSONObject result) {
        // type must be exactly "1". Any other type, or a null reply from a failed call, gives
        // null, so callers cannot tell a network failure from a refusal by the server.
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return Util.getJasonValue(result, "info", "");
        }
        return null;
    }

    /**
     * 接收任务
     */
    public String receiveTask(String taskId, String otherData) {
        // Each operation returns the info text unchanged. Callers compare it with "success", and
        // any other text is the server's message.
        return getResultInfo(taskService.receiveTask(taskId, otherData));
    }

    /**
     * 完成任务
     */
    public String finishTask(String taskId, String otherData) throws OaSocketTimeoutException {
        // Unlike the other operations, this one declares OaSocketTimeoutException, so callers must
        // handle it.
        return getResultInfo(taskService.finishTask(taskId, otherData));
    }

    /**
     * 终止任务
     */
    public String overTask(String taskId, String overContent, String attachmentList, String otherData) {
        return getResultInfo(taskService.overTask(taskId, overContent, attachmentList, otherData));
    }

    /**
     * 保存任务反馈
     */
    public String saveTaskFeedBack(String taskId, String feedbackContent, String taskProgress, String attachmentList,
                                   String feedbackType, String otherData) {
        return getResultInfo(taskService.saveTaskFeedBack(taskId, feedbackContent, taskProgress, attachmentList,
                feedbackType, otherData));
    }

    /**
     * 任务查核评分
     */
    public String saveTaskAssessment(String assessmentContent, String assessmentScore, String taskId,
                                     String otherData) {
        return getResultInfo(taskService.saveTaskAssessment(assessmentContent, assessmentScore, taskId, otherData));
    }

    /**
     * 任务延期申请
     */
    public String applyDelayTask(String taskId, String applyContent, String attachmentList, String delayDate,
                                 String otherData) {
        return getResultInfo(taskService.applyDelayTask(taskId, applyContent, attachmentList, delayDate, otherData));
    }

    /**
     * 延期申请查核. agreeFlg: 1 agree, 0 disagree.
     */
    public String traceDelayTask(String taskPostponeId, String taskId, String traceContent, Integer agreeFlg,
                                 String attachmentList, String delayDate, String otherData) {
        // agreeFlg and delayDate are passed to the service unchanged; nothing here checks them
        // against each other.
        return getResultInfo(taskService.traceDelayTask(taskPostponeId, taskId, traceContent, agreeFlg,
                attachmentList, delayDate, otherData));
    }

    /**
     * 变更任务人员. changeFlag: 0 responsible person, 1 monitors, 2 participants.
     */
    public String changeUserList(String taskId, String userIdList, Integer changeFlag, String attachmentList,
                                 String changeContent, String otherData) {
        return getResultInfo(taskService.changeUserList(taskId, userIdList, changeFlag, attachmentList,
                changeContent, otherData));
    }

    /**
     * 新建或修改任务 (a new task when taskId is empty). The info text is "success", or the
     * server's reason why the task was not saved.
     */
    public String saveTaskList(String taskId, String keyword, String categoryId, String startTime, String endTime,
                               String performerId, String monitorIdList, String referenceIdList, String taskTitle,
                               String taskContent, String attachmentList, String parentId, String importantFlg,
                               int needAssessmentFlg, int checkFlg, String otherData) {
        return getResultInfo(taskService.saveTaskList(taskId, keyword, categoryId, startTime, endTime, performerId,
                monitorIdList, referenceIdList, taskTitle, taskContent, attachmentList, parentId, importantFlg,
                needAssessmentFlg, checkFlg, otherData));
    }

    /**
     * 取得任务延期申请. info: {"taskPostponeId","applyContent","delayDate" (ms),"attachmentList"}.
     */
    public TaskDelayModel getTaskPostpone(String taskId, String otherData) {
        // Unlike getTaskInfo, this detail lookup goes through getResultInfo, so a reply whose type
        // is not "1" also gives null.
        String info = getResultInfo(taskService.getTaskPostpone(taskId, otherData));
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(info);
            TaskDelayModel delay = new TaskDelayModel();
            delay.setTaskPostponeId(Util.getJasonValue(json, "taskPostponeId", ""));
            delay.setApplyContent(Util.getJasonValue(json, "applyContent", ""));
            // Kept as the server's text, not converted to a date.
            delay.setDelayDate(Util.getJasonValue(json, "delayDate", ""));
            delay.setListAttach(getAttachList(json));
            return delay;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 任务分类. info: [{"classId","className"}].
     */
    public List<TaskClassOrParentModel> getTaskCategoryList(String otherData) {
        List<TaskClassOrParentModel> list = new ArrayList<TaskClassOrParentModel>();
        String info = getResultInfo(taskService.getTaskCategoryList(otherData));
        try {
            // A failed call parses "[]" and returns an empty list, unlike getTaskRankMenuList,
            // which returns null.
            JSONArray array = new JSONArray(info == null ? "[]" : info);
            for (int i = 0; i < array.length(); i++) {
                TaskClassOrParentModel model = new TaskClassOrParentModel();
                model.setClassId(Util.getJasonValue(array.getJSONObject(i), "classId", ""));
                model.setClassName(Util.getJasonValue(array.getJSONObject(i), "className", ""));
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 可选父任务. info: [{"taskId","taskTitle"}].
     */
    public List<TaskClassOrParentModel> getParentTask(String otherData) {
        List<TaskClassOrParentModel> list = new ArrayList<TaskClassOrParentModel>();
        String info = getResultInfo(taskService.getParentTask(otherData));
        try {
            JSONArray array = new JSONArray(info == null ? "[]" : info);
            for (int i = 0; i < array.length(); i++) {
                TaskClassOrParentModel model = new TaskClassOrParentModel();
                // Parent tasks reuse the category model but fill only its parent fields.
                model.setParentId(Util.getJasonValue(array.getJSONObject(i), "taskId", ""));
                model.setParentName(Util.getJasonValue(array.getJSONObject(i), "taskTitle", ""));
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 可选负责人
     */
    public List<SelectionPeopleModel> getTaskPerformerList(String otherData) {
        // The three people pickers share getPeopleList; only the service call differs.
        return getPeopleList(taskService.getTaskPerformerList(otherData));
    }

    /**
     * 可选监控人
     */
    public List<SelectionPeopleModel> getTaskMonitorList(String otherData) {
        return getPeopleList(taskService.getTaskMonitorList(otherData));
    }

    /**
     * 可选参与人
     */
    public List<SelectionPeopleModel> getTaskReferenceList(String otherData) {
        return getPeopleList(taskService.getTaskReferenceList(otherData));
    }

    /**
     * info: [{"userId","userName"}].
     */
    private List<SelectionPeopleModel> getPeopleList(JSONObject result) {
        List<SelectionPeopleModel> list = new ArrayList<SelectionPeopleModel>();
        String info = getResultInfo(result);
        try {
            // A failed or refused call parses "[]", giving an empty list.
            JSONArray array = new JSONArray(info == null ? "[]" : info);
            for (int i = 0; i < array.length(); i++) {
                SelectionPeopleModel people = new SelectionPeopleModel();
                people.setUserId(Util.getJasonValue(array.getJSONObject(i), "userId", ""));
                people.setUserName(Util.getJasonValue(array.getJSONObject(i), "userName", ""));
                list.add(people);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
