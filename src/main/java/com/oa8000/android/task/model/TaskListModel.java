/*
 * Holds one task as plain text and boolean fields, filled once per list row and again, with
 * rights, people and attachments, for the detail screen. Each value is written through its setter
 * and read through its getter, and no accessor checks, converts or copies what it stores. Server
 * flags keep their text form ("1"/"0", "true"/"false"), while the per-user rights are booleans, so
 * a right that was never set reads false. Several facts come in pairs of name and id, or short and
 * long form, which are separate fields set independently.
 */
package com.oa8000.android.task.model;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;

import java.util.List;

/**
 * 任务情报. One row of the task lists, and the task detail (where the rights, people and
 * attachments are filled too). The detail passes the whole model on through an Intent, so it is
 * serializable. The parent task id is ObjectModel's parentId.
 */
public class TaskListModel extends ObjectModel {

    /**
     * Pinned so Java serialization uses this value instead of one computed from the class's
     * members; while it stays fixed, adding a field does not make an older serialized form
     * unreadable, and the new field simply reads back as its default.
     */
    private static final long serialVersionUID = 1L;

    /** task id */
    private String taskId;

    /** title */
    private String taskTitle;

    /** content text */
    private String taskContent;

    /** state as shown in the detail */
    private String taskState;

    /** short state as shown in the list */
    private String stateSimp;

    /** progress with a percent sign, e.g. "45%" */
    private String taskProgress;

    /** "1" important, "0" normal */
    private String taskImportant;

    /** list background: "1" in progress, "2" overdue, "3" finished, else default */
    private String colorFlg;

    /** responsible person's name */
    private String responsiblePerson;

    /** responsible person's id */
    private String responsiblePersonId;

    /** monitors' names, ";"-separated */
    private String monitorUser;

    /** monitors' ids, ";"-separated */
    private String monitorUserId;

    /** participants' names, ";"-separated */
    private String referenceUser;

    /** participants' ids, ";"-separated */
    private String referenceUserId;

    /** assigner's name */
    private String assignUser;

    /** assigner's id */
    private String assignUserId;

    /** category name */
    private String category;

    /** category id */
    private String categoryId;

    /** keywords */
    private String keyword;

    /** start date, yyyy-MM-dd */
    private String startTime;

    /** end date, yyyy-MM-dd */
    private String endTime;

    /** creator's id */
    private String taskCreaterId;

    /** creator's department */
    private String createrDept;

    /** local path of the creator's photo */
    private String headPortraitUrl;

    /** followed: "true" or "false" */
    private String isConcernFlg;

    /** selected in the list's multi-select mode */
    private boolean checkFlg;

    /** has sub-tasks */
    private boolean subTask;

    /** has attachments */
    private boolean attachmentsSign;

    /** may receive the task (waiting to be received) */
    private boolean receiveRank;

    /** may reply */
    private boolean feedBackRank;

    /** may report progress */
    private boolean progressRank;

    /** may finish the task */
    private boolean confirmFinishRank;

    /** may stop the task */
    private boolean overRank;

    /** may add a sub-task */
    private boolean addSubTaskRank;

    /** may check (assess) the task */
    private boolean checkRank;

    /** may change the responsible person */
    private boolean changePerformerRank;

    /** may change the participants */
    private boolean changeReferenceRank;

    /** may change the monitors */
    private boolean changeMonitorRank;

    /** may apply for a delay */
    private boolean delayApplyRank;

    /** may check a delay application */
    private boolean delayCheckRank;

    /** may edit the task */
    private boolean updateRank;

    /** "1" when the task is assessed with a score */
    private String needAssesmentFlg;

    /** assessment score */
    private String assesmentScore;

    /** attachments */
    private List<AttachFileModel> listAttach;

    /**
     * Null until setTaskId is called, since the field has no initial value.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    /**
     * Two forms of one state: this is the detail's wording and getStateSimp the list's short one;
     * setting either leaves the other unchanged.
     */
    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getStateSimp() {
        return stateSimp;
    }

    public void setStateSimp(String stateSimp) {
        this.stateSimp = stateSimp;
    }

    /**
     * The text keeps its percent sign, so a caller needing a number strips the trailing "%" first:
     * "45%" becomes "45" after dropping one character. The getter never parses it.
     */
    public String getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(String taskProgress) {
        this.taskProgress = taskProgress;
    }

    /**
     * Compared as text, not as a number: "1" marks important and "0" normal, and null (never set)
     * matches neither.
     */
    public String getTaskImportant() {
        return taskImportant;
    }

    public void setTaskImportant(String taskImportant) {
        this.taskImportant = taskImportant;
    }

    /**
     * Any value other than "1", "2" or "3", null included, falls to the default background.
     */
    public String getColorFlg() {
        return colorFlg;
    }

    public void setColorFlg(String colorFlg) {
        this.colorFlg = colorFlg;
    }

    /**
     * Name and id are separate fields, so changing the person takes both setters; setting one
     * leaves the other as it was.
     */
    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    public String getResponsiblePersonId() {
        return responsiblePersonId;
    }

    public void setResponsiblePersonId(String responsiblePersonId) {
        this.responsiblePersonId = responsiblePersonId;
    }

    /**
     * Holds the whole ";"-separated text as one String; nothing here splits it, so "A;B" becomes
     * two names only once a caller splits on ";".
     */
    public String getMonitorUser() {
        return monitorUser;
    }

    public void setMonitorUser(String monitorUser) {
        this.monitorUser = monitorUser;
    }

    public String getMonitorUserId() {
        return monitorUserId;
    }

    public void setMonitorUserId(String monitorUserId) {
        this.monitorUserId = monitorUserId;
    }

    public String getReferenceUser() {
        return referenceUser;
    }

    public void setReferenceUser(String referenceUser) {
        this.referenceUser = referenceUser;
    }

    public String getReferenceUserId() {
        return referenceUserId;
    }

    public void setReferenceUserId(String referenceUserId) {
        this.referenceUserId = referenceUserId;
    }

    public String getAssignUser() {
        return assignUser;
    }

    public void setAssignUser(String assignUser) {
        this.assignUser = assignUser;
    }

    public String getAssignUserId() {
        return assignUserId;
    }

    public void setAssignUserId(String assignUserId) {
        this.assignUserId = assignUserId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Kept as yyyy-MM-dd text with no parsing; because that layout has fixed-width,
     * largest-unit-first fields, comparing two such strings orders them the same way as the dates.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskCreaterId() {
        return taskCreaterId;
    }

    public void setTaskCreaterId(String taskCreaterId) {
        this.taskCreaterId = taskCreaterId;
    }

    public String getCreaterDept() {
        return createrDept;
    }

    public void setCreaterDept(String createrDept) {
        this.createrDept = createrDept;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    /**
     * Kept as text rather than a boolean, so a test such as "true".equals(getIsConcernFlg())
     * treats null or any other spelling as not followed.
     */
    public String getIsConcernFlg() {
        return isConcernFlg;
    }

    public void setIsConcernFlg(String isConcernFlg) {
        this.isConcernFlg = isConcernFlg;
    }

    /**
     * Client-side selection state, not server data: it starts false in every newly built model, so
     * a freshly loaded list begins with nothing selected.
     */
    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    public boolean isSubTask() {
        return subTask;
    }

    public void setSubTask(boolean subTask) {
        this.subTask = subTask;
    }

    /**
     * Nothing ties this flag to listAttach: a list row can report attachments while listAttach is
     * still null, because the two are set separately.
     */
    public boolean isAttachmentsSign() {
        return attachmentsSign;
    }

    public void setAttachmentsSign(boolean attachmentsSign) {
        this.attachmentsSign = attachmentsSign;
    }

    /**
     * Like every right below, this boolean defaults to false, so a model built from data that
     * never sets the right denies the action rather than allowing it.
     */
    public boolean isReceiveRank() {
        return receiveRank;
    }

    public void setReceiveRank(boolean receiveRank) {
        this.receiveRank = receiveRank;
    }

    public boolean isFeedBackRank() {
        return feedBackRank;
    }

    public void setFeedBackRank(boolean feedBackRank) {
        this.feedBackRank = feedBackRank;
    }

    public boolean isProgressRank() {
        return progressRank;
    }

    public void setProgressRank(boolean progressRank) {
        this.progressRank = progressRank;
    }

    public boolean isConfirmFinishRank() {
        return confirmFinishRank;
    }

    public void setConfirmFinishRank(boolean confirmFinishRank) {
        this.confirmFinishRank = confirmFinishRank;
    }

    public boolean isOverRank() {
        return overRank;
    }

    public void setOverRank(boolean overRank) {
        this.overRank = overRank;
    }

    public boolean isAddSubTaskRank() {
        return addSubTaskRank;
    }

    public void setAddSubTaskRank(boolean addSubTaskRank) {
        this.addSubTaskRank = addSubTaskRank;
    }

    public boolean isCheckRank() {
        return checkRank;
    }

    public void setCheckRank(boolean checkRank) {
        this.checkRank = checkRank;
    }

    public boolean isChangePerformerRank() {
        return changePerformerRank;
    }

    public void setChangePerformerRank(boolean changePerformerRank) {
        this.changePerformerRank = changePerformerRank;
    }

    public boolean isChangeReferenceRank() {
        return changeReferenceRank;
    }

    public void setChangeReferenceRank(boolean changeReferenceRank) {
        this.changeReferenceRank = changeReferenceRank;
    }

    public boolean isChangeMonitorRank() {
        return changeMonitorRank;
    }

    public void setChangeMonitorRank(boolean changeMonitorRank) {
        this.changeMonitorRank = changeMonitorRank;
    }

    /**
     * Applying for a delay and checking one are separate rights in separate fields; a model may
     * carry either, both or neither.
     */
    public boolean isDelayApplyRank() {
        return delayApplyRank;
    }

    public void setDelayApplyRank(boolean delayApplyRank) {
        this.delayApplyRank = delayApplyRank;
    }

    public boolean isDelayCheckRank() {
        return delayCheckRank;
    }

    public void setDelayCheckRank(boolean delayCheckRank) {
        this.delayCheckRank = delayCheckRank;
    }

    public boolean isUpdateRank() {
        return updateRank;
    }

    public void setUpdateRank(boolean updateRank) {
        this.updateRank = updateRank;
    }

    /**
     * Text like the other server flags: "1" means scored, and any other value, null included,
     * means no score is expected, in which case assesmentScore may stay null.
     */
    public String getNeedAssesmentFlg() {
        return needAssesmentFlg;
    }

    public void setNeedAssesmentFlg(String needAssesmentFlg) {
        this.needAssesmentFlg = needAssesmentFlg;
    }

    /**
     * Score as text; no range or number check is made here.
     */
    public String getAssesmentScore() {
        return assesmentScore;
    }

    public void setAssesmentScore(String assesmentScore) {
        this.assesmentScore = assesmentScore;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing the returned list changes
     * this model; null when no list was set.
     */
    public List<AttachFileModel> getListAttach() {
        return listAttach;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through this model.
     */
    public void setListAttach(List<AttachFileModel> listAttach) {
        this.listAttach = listAttach;
    }
}
