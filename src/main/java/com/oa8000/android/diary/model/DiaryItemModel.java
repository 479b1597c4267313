/*
 * Holds one diary entry and is shared by list rows and the detail view. It has plain fields with
 * getters and setters, a selection flag for batch mode and an attachment list. Two fields have
 * non-null defaults: isConcernFlg starts as the string "false", and listAttach starts as an empty
 * list, so getListAttach returns null only if setListAttach was given null. isAttachmentsFlg has
 * no field of its own and reads mHasAttach.
 */
package com.oa8000.android.diary.model;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志一条（列表行和详细内容共用）
 */
public class DiaryItemModel extends ObjectModel {
    /**
     * An explicit serialVersionUID keeps serialized instances readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    // 日志ID
    private String diaryId;
    // 日志内容
    private String diaryContent;
    // 列表显示用的内容（前10字）
    private String diaryContentForList;
    // 日志日期 yyyy-MM-dd
    private String diaryDate;
    // 创建人ID
    private String diaryCreaterId;
    // 创建人名称
    private String diaryCreaterName;
    // 创建人部门
    private String createrDept;
    // 创建人头像路径
    private String headPortraitUrl;
    // 关注标识 "true"/"false"
    private String isConcernFlg = "false";
    // 是否有附件
    private boolean mHasAttach;
    // 批量选择标识
    private boolean checkFlg;
    // 附件一览
    private List<AttachFileModel> listAttach = new ArrayList<AttachFileModel>();

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getDiaryContentForList() {
        return diaryContentForList;
    }

    public void setDiaryContentForList(String diaryContentForList) {
        // This field is set independently: setDiaryContent does not update it, so callers must
        // fill both fields themselves.
        this.diaryContentForList = diaryContentForList;
    }

    public String getDiaryDate() {
        return diaryDate;
    }

    public void setDiaryDate(String diaryDate) {
        this.diaryDate = diaryDate;
    }

    public String getDiaryCreaterId() {
        return diaryCreaterId;
    }

    public void setDiaryCreaterId(String diaryCreaterId) {
        this.diaryCreaterId = diaryCreaterId;
    }

    public String getDiaryCreaterName() {
        return diaryCreaterName;
    }

    public void setDiaryCreaterName(String diaryCreaterName) {
        this.diaryCreaterName = diaryCreaterName;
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

    public String getIsConcernFlg() {
        return isConcernFlg;
    }

    /**
     * The flag is held as text, so checks against it must compare strings such as "true" rather
     * than booleans. Any string is accepted.
     */
    public void setIsConcernFlg(String isConcernFlg) {
        this.isConcernFlg = isConcernFlg;
    }

    public boolean ismHasAttach() {
        return mHasAttach;
    }

    /**
     * This also changes what isAttachmentsFlg reports, since both getters read the same field.
     */
    public void setmHasAttach(boolean mHasAttach) {
        this.mHasAttach = mHasAttach;
    }

    /**
     * 关注时传给服务器的附件标识，与 mHasAttach 相同
     */
    public boolean isAttachmentsFlg() {
        return mHasAttach;
    }

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    public List<AttachFileModel> getListAttach() {
        return listAttach;
    }

    public void setListAttach(List<AttachFileModel> listAttach) {
        // The given list is stored by reference and not copied, so later changes the caller makes
        // to it show through getListAttach.
        this.listAttach = listAttach;
    }
}
