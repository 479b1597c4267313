/*
 * Holds one reply: author details, time, text split around a quoted part, a remark state,
 * attachments, people waiting to be selected, and its own nested replies. subReplyModelList makes
 * replies a tree of the same type, so code that walks it must recurse. It must also expect null
 * lists, since no field is initialized here. isCheckFlg is a public field, and the accessors read
 * and write that same field, so a direct write and setCheckFlg have the same effect.
 */
package com.oa8000.android.common.model;

import com.oa8000.android.trace.model.TraceUserRoleModel;

import java.io.Serializable;
import java.util.List;

/**
 * 回复情报
 *
 */
public class ReplyInforModel implements Serializable {
    /**
     * Java serialization compares this value when reading a reply back; changing it makes earlier
     * serialized replies unreadable.
     */
    private static final long serialVersionUID = 1L;
    // 回复ID
    private String replyInforID;
    // 回复人ID
    private String replyUserID;
    // 回复人姓名
    private String replyName;
    // 回复人部门
    private String replyDept;
    // 回复人头像路径
    private String replyPhotoUrl;
    // 回复时间
    private String replyTime;
    // 回复内容
    private String originalContent;
    // 引用内容
    private String referenceContent;
    // 引用前的内容
    private String beforeReferContent;
    // 引用后的内容
    private String aftereReferContent;
    // 批注状态
    private String remarkState;
    // 回复附件
    private List<AttachFileModel> attachFileList;
    // 子回复
    private List<ReplyInforModel> subReplyModelList;
    // 待选择的人员
    private List<TraceUserRoleModel> waitSelectPersonList;
    // 是否选中（引用回复时）
    public boolean isCheckFlg;

    public String getReplyInforID() {
        return replyInforID;
    }

    public void setReplyInforID(String replyInforID) {
        this.replyInforID = replyInforID;
    }

    public String getReplyUserID() {
        return replyUserID;
    }

    public void setReplyUserID(String replyUserID) {
        this.replyUserID = replyUserID;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyDept() {
        return replyDept;
    }

    public void setReplyDept(String replyDept) {
        this.replyDept = replyDept;
    }

    public String getReplyPhotoUrl() {
        return replyPhotoUrl;
    }

    public void setReplyPhotoUrl(String replyPhotoUrl) {
        this.replyPhotoUrl = replyPhotoUrl;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public String getReferenceContent() {
        return referenceContent;
    }

    public void setReferenceContent(String referenceContent) {
        this.referenceContent = referenceContent;
    }

    public String getBeforeReferContent() {
        return beforeReferContent;
    }

    public void setBeforeReferContent(String beforeReferContent) {
        this.beforeReferContent = beforeReferContent;
    }

    public String getAftereReferContent() {
        return aftereReferContent;
    }

    public void setAftereReferContent(String aftereReferContent) {
        this.aftereReferContent = aftereReferContent;
    }

    public String getRemarkState() {
        return remarkState;
    }

    public void setRemarkState(String remarkState) {
        this.remarkState = remarkState;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this reply.
     */
    public List<AttachFileModel> getAttachFileList() {
        return attachFileList;
    }

    /**
     * Serializing a reply also serializes this list, and AttachFileModel implements Serializable
     * for that.
     */
    public void setAttachFileList(List<AttachFileModel> attachFileList) {
        this.attachFileList = attachFileList;
    }

    /**
     * Null until set; each entry is another ReplyInforModel that may carry sub-replies of its own,
     * serialized with its parent.
     */
    public List<ReplyInforModel> getSubReplyModelList() {
        return subReplyModelList;
    }

    public void setSubReplyModelList(List<ReplyInforModel> subReplyModelList) {
        this.subReplyModelList = subReplyModelList;
    }

    public List<TraceUserRoleModel> getWaitSelectPersonList() {
        return waitSelectPersonList;
    }

    public void setWaitSelectPersonList(List<TraceUserRoleModel> waitSelectPersonList) {
        this.waitSelectPersonList = waitSelectPersonList;
    }

    /**
     * Reads the same public field that other code may also set directly.
     */
    public boolean isCheckFlg() {
        return isCheckFlg;
    }

    /**
     * The parameter name drops the "is" prefix, but the method writes the public isCheckFlg field.
     */
    public void setCheckFlg(boolean checkFlg) {
        this.isCheckFlg = checkFlg;
    }
}
