/*
 * Holds one entry of a file's operation log as plain strings. There is no logic: every field stays
 * null until its setter is called, and the date is kept as text, not parsed.
 */
package com.oa8000.android.doc.model;

/**
 * 文件操作记录. One entry of a file's operation log.
 */
public class DocLogModel {

    /** what was done */
    private String logOperaterContent;

    /** when, yyyy-MM-dd HH:mm */
    private String logOperateDate;

    /** operator's id */
    private String logOperateUserId;

    /** operator's name */
    private String logOperateUserName;

    /** operator's department */
    private String logOperateUserDept;

    /** local path of the operator's photo */
    private String headPortraitUrl;

    public String getLogOperaterContent() {
        return logOperaterContent;
    }

    public void setLogOperaterContent(String logOperaterContent) {
        this.logOperaterContent = logOperaterContent;
    }

    public String getLogOperateDate() {
        return logOperateDate;
    }

    /**
     * The date string is stored as given; its format is not checked here.
     */
    public void setLogOperateDate(String logOperateDate) {
        this.logOperateDate = logOperateDate;
    }

    public String getLogOperateUserId() {
        return logOperateUserId;
    }

    public void setLogOperateUserId(String logOperateUserId) {
        this.logOperateUserId = logOperateUserId;
    }

    public String getLogOperateUserName() {
        return logOperateUserName;
    }

    public void setLogOperateUserName(String logOperateUserName) {
        this.logOperateUserName = logOperateUserName;
    }

    public String getLogOperateUserDept() {
        return logOperateUserDept;
    }

    public void setLogOperateUserDept(String logOperateUserDept) {
        this.logOperateUserDept = logOperateUserDept;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }
}
