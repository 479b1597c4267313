/*
 * Turns each task-management action into one SOAP request through the inherited getSoapResponse,
 * naming the operation and passing the arguments as named ServiceDataObjectModel values in a fixed
 * order. Every method follows the same path: start from a null result, make the call inside a try,
 * print any exception and return whatever was reached. No state is kept between calls, so the
 * methods can be called in any order. Nothing here caches results, so fresh list or detail data
 * comes only from calling getTaskList or getTaskInfo again.
 */
package com.oa8000.android.task.service;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 功能说明：任务管理的Soap服务类. One method per operation; each returns null when the call
 * fails or the server answers type "0".
 */
public class TaskService extends BaseService {

    /**
     * 任务菜单权限
     */
    public JSONObject getTaskRankMenuList(String otherData) {
        // Starts null so that a call that throws falls through to the return with null rather than
        // a partial object.
        JSONObject jsonObject = null;
        try {
            // The first argument names the server operation and is the only thing distinguishing
            // the calls; every method here passes true as the second.
            jsonObject = super.getSoapResponse("getTaskRankMenuList", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            // Any exception, whether thrown inside getSoapResponse or while building the
            // arguments, stops here: the trace is printed and the method goes on to return null,
            // so callers test the result for null instead of catching.
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务列表. listType: 0 my tasks, 1 assigned by me, 2 taking part, 3 monitored by me.
     */
    public JSONObject getTaskList(String searchModel, String parentId, Integer listType, Integer pageNum, String orderName, String orderType, String otherData) {
        JSONObject jsonObject = null;
        try {
            // listType and pageNum are unboxed with intValue() while the argument list is built,
            // so a null Integer throws NullPointerException before any request is sent, and the
            // catch turns that into a null result.
            jsonObject = super.getSoapResponse("getTaskList", true,
                    new ServiceDataObjectModel("searchModel", searchModel),
                    new ServiceDataObjectModel("parentId", parentId),
                    new ServiceDataObjectModel("listType", listType.intValue()),
                    new ServiceDataObjectModel("pageNum", pageNum.intValue()),
                    new ServiceDataObjectModel("orderName", orderName),
                    new ServiceDataObjectModel("orderType", orderType),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务详情
     */
    public JSONObject getTaskInfo(String taskId, String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskInfo", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 接收任务
     */
    public JSONObject receiveTask(String taskId, String otherData) {
        JSONObject jsonObject = null;
        try {
            // Identical in shape to getTaskInfo and finishTask; only the operation name differs,
            // so a wrong name here would run another action with the same taskId.
            jsonObject = super.getSoapResponse("receiveTask", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 完成任务
     */
    public JSONObject finishTask(String taskId, String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("finishTask", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 终止任务
     */
    public JSONObject overTask(String taskId, String overContent, String attachmentList, String otherData) {
        JSONObject jsonObject = null;
        try {
            // attachmentList goes out as one String that this method neither builds nor checks, so
            // the caller formats it before the call.
            jsonObject = super.getSoapResponse("overTask", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("overContent", overContent),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务反馈列表
     */
    public JSONObject getTaskFeedbackList(String taskId, String pageNum, String otherData) {
        JSONObject jsonObject = null;
        try {
            // pageNum is text here, while getTaskList and getTaskVisitList unbox an Integer; with
            // no unboxing, a null pageNum does not fail inside this method.
            jsonObject = super.getSoapResponse("getTaskFeedbackList", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("pageNum", pageNum),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务变更历史
     */
    public JSONObject getTaskChangeList(String taskId, String pageNum, String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskChangeList", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("pageNum", pageNum),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务访问历史
     */
    public JSONObject getTaskVisitList(String taskId, Integer pageNum, String otherData) {
        JSONObject jsonObject = null;
        try {
            // pageNum.intValue() runs before the request, so a null pageNum ends with a printed
            // NullPointerException and a null return, with no request made.
            jsonObject = super.getSoapResponse("getTaskVisitList", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("pageNum", pageNum.intValue()),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 保存任务反馈（内容、进度、附件）
     */
    public JSONObject saveTaskFeedBack(String taskId, String feedbackContent, String taskProgress, String attachmentList, String feedbackType, String otherData) {
        JSONObject jsonObject = null;
        try {
            // Content, progress and attachments go out together in one operation; taskProgress is
            // text, and feedbackType is passed through without any check.
            jsonObject = super.getSoapResponse("saveTaskFeedBack", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("feedbackContent", feedbackContent),
                    new ServiceDataObjectModel("taskProgress", taskProgress),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("feedbackType", feedbackType),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务查核评分
     */
    public JSONObject saveTaskAssessment(String assessmentContent, String assessmentScore, String taskId, String otherData) {
        JSONObject jsonObject = null;
        try {
            // Unlike the other methods, taskId comes third here, after content and score; since
            // all four parameters are Strings, swapped arguments at a call site still compile and
            // put the id in the wrong field.
            jsonObject = super.getSoapResponse("saveTaskAssessment", true,
                    new ServiceDataObjectModel("assessmentContent", assessmentContent),
                    new ServiceDataObjectModel("assessmentScore", assessmentScore),
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 取得任务延期申请
     */
    public JSONObject getTaskPostpone(String taskId, String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskPostpone", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务延期申请
     */
    public JSONObject applyDelayTask(String taskId, String applyContent, String attachmentList, String delayDate, String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("applyDelayTask", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("applyContent", applyContent),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("delayDate", delayDate),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 延期申请查核. agreeFlg: 1 agree, 0 disagree.
     */
    public JSONObject traceDelayTask(String taskPostponeId, String taskId, String traceContent, Integer agreeFlg, String attachmentList, String delayDate, String otherData) {
        JSONObject jsonObject = null;
        try {
            // taskPostponeId picks the application being checked and taskId its task. agreeFlg is
            // unboxed, so a null flag fails here and returns null; a value of 0 sends the disagree
            // code together with traceContent and any attachments.
            jsonObject = super.getSoapResponse("traceDelayTask", true,
                    new ServiceDataObjectModel("taskPostponeId", taskPostponeId),
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("traceContent", traceContent),
                    new ServiceDataObjectModel("agreeFlg", agreeFlg.intValue()),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("delayDate", delayDate),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 变更任务人员. changeFlag: 0 responsible person, 1 monitors, 2 participants.
     */
    public JSONObject changeUserList(String taskId, String userIdList, Integer changeFlag, String attachmentList, String changeContent, String otherData) {
        JSONObject jsonObject = null;
        try {
            // One operation serves all three groups of people, told apart only by changeFlag; for
            // example, changeFlag 1 sends userIdList for the monitors. A null changeFlag fails at
            // intValue() and returns null without a request.
            jsonObject = super.getSoapResponse("changeUserList", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("userIdList", userIdList),
                    new ServiceDataObjectModel("changeFlag", changeFlag.intValue()),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("changeContent", changeContent),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 任务分类
     */
    public JSONObject getTaskCategoryList(String otherData) {
        JSONObject jsonObject = null;
        try {
            // Takes only otherData, as do getParentTask, getTaskPerformerList, getTaskMonitorList
            // and getTaskReferenceList below, which differ only in the operation name.
            jsonObject = super.getSoapResponse("getTaskCategoryList", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 可选父任务
     */
    public JSONObject getParentTask(String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getParentTask", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 可选负责人
     */
    public JSONObject getTaskPerformerList(String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskPerformerList", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 可选监控人
     */
    public JSONObject getTaskMonitorList(String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskMonitorList", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 可选参与人
     */
    public JSONObject getTaskReferenceList(String otherData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.getSoapResponse("getTaskReferenceList", true,
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 新建或修改任务（taskId 为空时新建）
     */
    public JSONObject saveTaskList(String taskId, String keyword, String categoryId, String startTime, String endTime, String performerId, String monitorIdList, String referenceIdList, String taskTitle, String taskContent, String attachmentList, String parentId, String importantFlg, Integer needAssessmentFlg, Integer checkFlg, String otherData) {
        JSONObject jsonObject = null;
        try {
            // Sixteen named values go out in this order. importantFlg stays a String while
            // needAssessmentFlg and checkFlg are unboxed Integers, so a null in either of those
            // two ends the save before sending and yields null.
            jsonObject = super.getSoapResponse("saveTaskList", true,
                    new ServiceDataObjectModel("taskId", taskId),
                    new ServiceDataObjectModel("keyword", keyword),
                    new ServiceDataObjectModel("categoryId", categoryId),
                    new ServiceDataObjectModel("startTime", startTime),
                    new ServiceDataObjectModel("endTime", endTime),
                    new ServiceDataObjectModel("performerId", performerId),
                    new ServiceDataObjectModel("monitorIdList", monitorIdList),
                    new ServiceDataObjectModel("referenceIdList", referenceIdList),
                    new ServiceDataObjectModel("taskTitle", taskTitle),
                    new ServiceDataObjectModel("taskContent", taskContent),
                    new ServiceDataObjectModel("attachmentList", attachmentList),
                    new ServiceDataObjectModel("parentId", parentId),
                    new ServiceDataObjectModel("importantFlg", importantFlg),
                    new ServiceDataObjectModel("needAssessmentFlg", needAssessmentFlg.intValue()),
                    new ServiceDataObjectModel("checkFlg", checkFlg.intValue()),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null here covers every failure path, so the result alone does not tell a
        // NullPointerException from an exception raised by the call itself.
        return jsonObject;
    }
}
