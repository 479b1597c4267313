package com.oa8000.android.task.model;

import com.oa8000.android.common.model.AttachFileModel;

import java.util.List;

/**
 * 任务延期申请. A pending delay application, shown on the delay check screen.
 */
public class TaskDelayModel {

    /** delay application id */
    private String taskPostponeId;

    /** reason for the delay */
    private String applyContent;

    /** requested new end date, milliseconds since the epoch as text */
    private String delayDate;

    /** attachments of the application */
    private List<AttachFileModel> listAttach;

    public String getTaskPostponeId() {
        return taskPostponeId;
    }

    public void setTaskPostponeId(String taskPostponeId) {
        this.taskPostponeId = taskPostponeId;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public String getDelayDate() {
        return delayDate;
    }

    public void setDelayDate(String delayDate) {
        this.delayDate = delayDate;
    }

    public List<AttachFileModel> getListAttach() {
        return listAttach;
    }

    public void setListAttach(List<AttachFileModel> listAttach) {
        this.listAttach = listAttach;
    }
}
