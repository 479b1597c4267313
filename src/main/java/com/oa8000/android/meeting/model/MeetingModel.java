package com.oa8000.android.meeting.model;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;

import java.io.Serializable;
import java.util.List;

/**
 * 会议情报
 *
 *
 */
public class MeetingModel extends ObjectModel implements Serializable {
    /**
     * Keep this number fixed. Instances serialized under it can only be read back while the class
     * still declares the same value. Serialization also succeeds only if every list stored here,
     * and every element in it, is itself serializable.
     */
    private static final long serialVersionUID = -3917378197421074672L;
    // 错误Msg
    private String errorMsg;
    // 错误标志
    private boolean errorFlag;

    // 会议Id
    private String meetingId;
    // 会议主题
    private String meetingTopic;
    // 会议描述
    private String meetingRemark;
    // 会议室ID
    private String meetingRoomId;
    // 会议地址
    private String meetingAddress;
    // 与会人
    private String userList;
    // 与会人ID
    private String userIdList;
    // 总结人
    private String summaryUserList;
    // 与会部门
    private String deptList;
    // 会议开始时间
    private String startTime;
    // 会议结束时间
    private String endTime;
    // 会议召开状态
    private Integer orderFlag;
    // 所属部门Id
    private String deptId;
    // 预约标记
    private Integer reserveFlag;
    // 创建时间
    private String createTime;
    // 创建人
    private String createUser;

    // 附件信息
    private List<AttachFileModel> listAttachFile;
    // 是否存在附件
    private boolean attachmentsSign;
    // 父数据列表index
    private int parentPos;
    // 子数据列表index
    private int childPos;

    // 会议主持人ID
    private String hostId;
    // 会议主持人姓名
    private String hostName;
    // 会议主持人所在部门
    private String hostDept;
    // 主持人照片路径
    private String hostPhotoUrl;
    // 会议是否关注标记
    private String isConcernFlg;
    // 会议室名称
    private String meetingRoomName;
    // 会议总结标记
    private boolean summaryFlg;
    // 会议主持部门
    private String meetingHostDept;
    // 详情里的资源预约人员
    private String resourcePreparationList;
    // 会议总结
    private String meetingSummary;
    // 资源model列表
    private List<MeetingResourceModel> resourceModelList;
    // 资源预约人员ID集合
    private String resourcePreparationIdList;
    // 会议类型ID
    private String meetingTypeId;
    // 会议类型名称
    private String meetingTypeName;
    // 会议主持部门ID
    private String meetingHostDeptId;
    // 会议总结人员ID
    private String summaryUserIdList;
    // 会议总结附件
    private List<AttachFileModel> summaryAttachList;
    // 会议总结ID
    private String meetingSummaryId;
    // 会议状态
    private int meetingState;
    // 总结关注标记
    private boolean summaryConcernFlg;
    // 部门领导接收标记
    private Boolean receiptFlag;
    // 接收流程Id
    private String receiptId;

    // 传阅流程实例复用Id
    private String traceInstanceIndexId;

    public MeetingModel() {
    }

    /**
     * Fills only the basic meeting fields assigned below. Host, room name, type, summary,
     * resource, receipt, error and attachment fields keep their defaults (null, false or 0) until
     * their setters are called.
     */
    public MeetingModel(String meetingId, String meetingTopic, String meetingRemark, String meetingRoomId,
                        String meetingAddress, String compere, String userList, String userIdList,
                        String summaryUserList, String deptList, String startTime, String endTime,
                        Integer orderFlag, String deptId, Integer reserveFlag, String createTime,
                        String createUser) {
        super();
        this.meetingId = meetingId;
        this.meetingTopic = meetingTopic;
        this.meetingRemark = meetingRemark;
        this.meetingRoomId = meetingRoomId;
        this.meetingAddress = meetingAddress;
        this.userList = userList;
        this.userIdList = userIdList;
        this.summaryUserList = summaryUserList;
        this.deptList = deptList;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderFlag = orderFlag;
        this.deptId = deptId;
        this.reserveFlag = reserveFlag;
        this.createTime = createTime;
        this.createUser = createUser;
    }

    /**
     * 获取 错误标志.
     */
    public boolean isErrorFlag() {
        return errorFlag;
    }

    /**
     * 设置 错误标志.
     *
     * @param errorFlag true/false
     */
    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    /**
     * 获取 错误Msg.
     */
    public String getErrorMsg() {
        // Independent of errorFlag. Setting a message does not set the flag, and the flag can be
        // true while the message is null.
        return errorMsg;
    }

    /**
     * 设置 错误Msg.
     *
     * @param errorMsg errorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 获取 会议Id.
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * 设置 会议Id.
     *
     * @param meetingId meetingId
     */
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * 获取 会议主题.
     */
    public String getMeetingTopic() {
        return meetingTopic;
    }

    /**
     * 设置 会议主题.
     *
     * @param meetingTopic meetingTopic
     */
    public void setMeetingTopic(String meetingTopic) {
        this.meetingTopic = meetingTopic;
    }

    /**
     * 获取 会议描述.
     */
    public String getMeetingRemark() {
        return meetingRemark;
    }

    /**
     * 设置 会议描述.
     *
     * @param meetingRemark meetingRemark
     */
    public void setMeetingRemark(String meetingRemark) {
        this.meetingRemark = meetingRemark;
    }

    /**
     * 获取 会议室ID.
     */
    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    /**
     * 获取 与会人ID.
     */
    public String getUserIdList() {
        // Kept separately from userList. Setting one does not change the other, so names and IDs
        // can fall out of step.
        return userIdList;
    }

    /**
     * 设置 与会人ID.
     *
     * @param userIdList userIdList
     */
    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }

    /**
     * 设置 会议室ID.
     *
     * @param meetingRoomId meetingRoomId
     */
    public void setMeetingRoomId(String meetingRoomId) {
        this.meetingRoomId = meetingRoomId;
    }

    /**
     * 获取 会议地址.
     */
    public String getMeetingAddress() {
        return meetingAddress;
    }

    /**
     * 设置 会议地址.
     *
     * @param meetingAddress meetingAddress
     */
    public void setMeetingAddress(String meetingAddress) {
        this.meetingAddress = meetingAddress;
    }

    /**
     * 获取 与会人.
     */
    public String getUserList() {
        return userList;
    }

    /**
     * 设置 与会人.
     *
     * @param userList userList
     */
    public void setUserList(String userList) {
        this.userList = userList;
    }

    /**
     * 获取 总结人.
     */
    public String getSummaryUserList() {
        return summaryUserList;
    }

    /**
     * 设置 总结人.
     *
     * @param summaryUserList summaryUserList
     */
    public void setSummaryUserList(String summaryUserList) {
        this.summaryUserList = summaryUserList;
    }

    /**
     * 获取 与会部门.
     */
    public String getDeptList() {
        return deptList;
    }

    /**
     * 设置 与会部门.
     *
     * @param deptList deptList
     */
    public void setDeptList(String deptList) {
        this.deptList = deptList;
    }

    /**
     * 获取 会议开始时间.
     */
    public String getStartTime() {
        // Times are kept as the strings given, with no parsing. Nothing here checks their format
        // or that the start comes before endTime.
        return startTime;
    }

    /**
     * 设置 会议开始时间.
     *
     * @param startTime startTime
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取 会议结束时间.
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 设置 会议结束时间.
     *
     * @param endTime endTime
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取 会议召开状态.
     */
    public Integer getOrderFlag() {
        // The flag is an Integer that is null until set or passed in, so unboxing it into an int
        // throws NullPointerException in that state.
        return orderFlag;
    }

    /**
     * 设置 会议召开状态.
     *
     * @param orderFlag orderFlag
     */
    public void setOrderFlag(Integer orderFlag) {
        this.orderFlag = orderFlag;
    }

    /**
     * 获取 所属部门Id.
     */
    public String getDeptId() {
        return deptId;
    }

    /**
     * 设置 所属部门Id.
     *
     * @param deptId deptId
     */
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    /**
     * 获取 预约标记.
     */
    public Integer getReserveFlag() {
        // Same as orderFlag: null until set, and unboxing a null value throws
        // NullPointerException.
        return reserveFlag;
    }

    /**
     * 设置 预约标记.
     *
     * @param reserveFlag reserveFlag
     */
    public void setReserveFlag(Integer reserveFlag) {
        this.reserveFlag = reserveFlag;
    }

    /**
     * 获取 创建时间.
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * 设置 创建时间.
     *
     * @param createTime createTime
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取 创建人.
     */
    public String getCreateUser() {
        return createUser;
    }

    /**
     * 设置 创建人.
     *
     * @param createUser createUser
     */
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * 获取 附件信息.
     */
    public List<AttachFileModel> getAttachments() {
        // Exposed as the attachments property although the field is listAttachFile. Returns the
        // stored list itself, so changes made through it alter this model. Null until set.
        return listAttachFile;
    }

    /**
     * 设置 附件信息.
     *
     * @param attachments attachments
     */
    public void setAttachments(List<AttachFileModel> attachments) {
        // Keeps the caller's list reference rather than a copy. Does not touch attachmentsSign.
        this.listAttachFile = attachments;
    }

    /**
     * 获取 是否存在附件.
     */
    public boolean isAttachmentsSign() {
        // Stored apart from the attachment list. Nothing here updates it when the list is set or
        // changed, so the two can disagree.
        return attachmentsSign;
    }

    /**
     * 设置 是否存在附件.
     *
     * @param attachmentsSign attachmentsSign
     */
    public void setAttachmentsSign(boolean attachmentsSign) {
        this.attachmentsSign = attachmentsSign;
    }

    /**
     * 获取 父数据列表index.
     */
    public int getParentPos() {
        // Defaults to 0, which is also the first valid index, so an unset position reads the same
        // as position 0.
        return parentPos;
    }

    /**
     * 设置 父数据列表index.
     *
     * @param parentPos parentPos
     */
    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    /**
     * 获取 子数据列表index.
     */
    public int getChildPos() {
        // Defaults to 0, which is also the first valid index, so an unset position reads the same
        // as position 0.
        return childPos;
    }

    /**
     * 设置 子数据列表index.
     *
     * @param childPos childPos
     */
    public void setChildPos(int childPos) {
        this.childPos = childPos;
    }

    /**
     * 获取 主持人ID.
     *
     * @return hostId
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * 设置 主持人ID.
     *
     * @param hostId hostId
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * 获取 主持人姓名.
     *
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * 设置 主持人姓名.
     *
     * @param hostName hostName
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * 获取 主持人所在部门.
     *
     * @return hostDept
     */
    public String getHostDept() {
        return hostDept;
    }

    /**
     * 设置 主持人所在部门.
     *
     * @param hostDept hostDept
     */
    public void setHostDept(String hostDept) {
        this.hostDept = hostDept;
    }

    /**
     * 获取 主持人照片路径.
     *
     * @return hostPhotoUrl
     */
    public String getHostPhotoUrl() {
        return hostPhotoUrl;
    }

    /**
     * 设置 主持人照片路径.
     *
     * @param hostPhotoUrl hostPhotoUrl
     */
    public void setHostPhotoUrl(String hostPhotoUrl) {
        this.hostPhotoUrl = hostPhotoUrl;
    }

    /**
     * 获取 会议是否关注标记.
     *
     * @return isConcernFlg
     */
    public String getIsConcernFlg() {
        // The concern flag is held as a String, not a boolean. The accessor keeps the "Is" inside
        // its name, so the bean property is isConcernFlg.
        return isConcernFlg;
    }

    /**
     * 设置 会议是否关注标记.
     *
     * @param isConcernFlg isConcernFlg
     */
    public void setIsConcernFlg(String isConcernFlg) {
        this.isConcernFlg = isConcernFlg;
    }

    /**
     * 获取 会议室名称.
     *
     * @return meetingRoomName
     */
    public String getMeetingRoomName() {
        return meetingRoomName;
    }

    /**
     * 设置 会议室名称.
     *
     * @param meetingRoomName meetingRoomName
     */
    public void setMeetingRoomName(String meetingRoomName) {
        this.meetingRoomName = meetingRoomName;
    }

    /**
     * 获取 会议总结标记.
     *
     * @return summaryFlg
     */
    public boolean isSummaryFlg() {
        // Defaults to false. Nothing here ties it to meetingSummary or meetingSummaryId being
        // present.
        return summaryFlg;
    }

    /**
     * 设置 会议总结标记.
     *
     * @param summaryFlg summaryFlg
     */
    public void setSummaryFlg(boolean summaryFlg) {
        this.summaryFlg = summaryFlg;
    }

    /**
     * 获取 会议主持部门.
     *
     * @return meetingHostDept
     */
    public String getMeetingHostDept() {
        return meetingHostDept;
    }

    /**
     * 设置 会议主持部门.
     *
     * @param meetingHostDept meetingHostDept
     */
    public void setMeetingHostDept(String meetingHostDept) {
        this.meetingHostDept = meetingHostDept;

    }

    /**
     * 获取 详情里的资源预约人员.
     *
     * @return resourcePreparationList
     */
    public String getResourcePreparationList() {
        return resourcePreparationList;
    }

    /**
     * 设置 详情里的资源预约人员.
     *
     * @param resourcePreparationList resourcePreparationList
     */
    public void setResourcePreparationList(String resourcePreparationList) {
        this.resourcePreparationList = resourcePreparationList;
    }

    /**
     * 获取 会议总结.
     *
     * @return meetingSummary
     */
    public String getMeetingSummary() {
        return meetingSummary;
    }

    /**
     * 设置 会议总结.
     *
     * @param meetingSummary meetingSummary
     */
    public void setMeetingSummary(String meetingSummary) {
        this.meetingSummary = meetingSummary;
    }

    /**
     * 获取 资源model列表.
     *
     * @return resourceModelList
     */
    public List<MeetingResourceModel> getResourceModelList() {
        // Returns the stored list itself, not a copy, and null until set.
        return resourceModelList;
    }

    /**
     * 设置 资源model列表.
     *
     * @param resourceModelList resourceModelList
     */
    public void setResourceModelList(List<MeetingResourceModel> resourceModelList) {
        // Keeps the caller's list reference, so later changes by the caller show up here.
        this.resourceModelList = resourceModelList;
    }

    /**
     * 获取 资源预约人员ID集合.
     *
     * @return resourcePreparationIdList
     */
    public String getResourcePreparationIdList() {
        // Kept separately from resourcePreparationList, and neither setter changes the other.
        return resourcePreparationIdList;
    }

    /**
     * 设置 资源预约人员ID集合.
     *
     * @param resourcePreparationIdList resourcePreparationIdList
     */
    public void setResourcePreparationIdList(String resourcePreparationIdList) {
        this.resourcePreparationIdList = resourcePreparationIdList;
    }

    /**
     * 获取 会议类型ID.
     *
     * @return meetingTypeId
     */
    public String getMeetingTypeId() {
        // Kept separately from meetingTypeName, and neither setter changes the other.
        return meetingTypeId;
    }

    /**
     * 设置 会议类型ID.
     *
     * @param meetingTypeId meetingTypeId
     */
    public void setMeetingTypeId(String meetingTypeId) {
        this.meetingTypeId = meetingTypeId;
    }

    /**
     * 获取 会议类型名称.
     *
     * @return meetingTypeName
     */
    public String getMeetingTypeName() {
        return meetingTypeName;
    }

    /**
     * 设置 会议类型名称.
     *
     * @param meetingTypeName meetingTypeName
     */
    public void setMeetingTypeName(String meetingTypeName) {
        this.meetingTypeName = meetingTypeName;
    }

    /**
     * 获取 会议主持部门ID.
     *
     * @return meetingHostDeptId
     */
    public String getMeetingHostDeptId() {
        // Kept separately from meetingHostDept, and neither setter changes the other.
        return meetingHostDeptId;
    }

    /**
     * 设置 会议主持部门ID.
     *
     * @param meetingHostDeptId meetingHostDeptId
     */
    public void setMeetingHostDeptId(String meetingHostDeptId) {
        this.meetingHostDeptId = meetingHostDeptId;
    }

    /**
     * 获取 会议总结人员ID.
     *
     * @return summaryUserIdList
     */
    public String getSummaryUserIdList() {
        // Kept separately from summaryUserList, and neither setter changes the other.
        return summaryUserIdList;
    }

    /**
     * 设置 会议总结人员ID.
     *
     * @param summaryUserIdList summaryUserIdList
     */
    public void setSummaryUserIdList(String summaryUserIdList) {
        this.summaryUserIdList = summaryUserIdList;
    }

    /**
     * 获取 会议总结附件.
     *
     * @return summaryAttachList
     */
    public List<AttachFileModel> getSummaryAttachList() {
        // Returns the stored list itself, not a copy, and null until set.
        return summaryAttachList;
    }

    /**
     * 设置 会议总结附件.
     *
     * @param summaryAttachList summaryAttachList
     */
    public void setSummaryAttachList(List<AttachFileModel> summaryAttachList) {
        // Keeps the caller's list reference. Separate from the meeting's own attachment list.
        this.summaryAttachList = summaryAttachList;
    }

    /**
     * 获取 会议总结ID.
     *
     * @return meetingSummaryId
     */
    public String getMeetingSummaryId() {
        return meetingSummaryId;
    }

    /**
     * 设置 会议总结ID.
     *
     * @param meetingSummaryId meetingSummaryId
     */
    public void setMeetingSummaryId(String meetingSummaryId) {
        this.meetingSummaryId = meetingSummaryId;
    }

    /**
     * 获取 会议状态.
     *
     * @return meetingState
     */
    public int getMeetingState() {
        // A primitive int, so an unset state reads as 0 and cannot be told apart from a stored 0.
        return meetingState;
    }

    /**
     * 设置 会议状态.
     *
     * @param meetingState meetingState
     */
    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }

    /**
     * 获取 总结关注标记.
     *
     * @return summaryConcernFlg
     */
    public boolean isSummaryConcernFlg() {
        return summaryConcernFlg;
    }

    /**
     * 设置 总结关注标记.
     *
     * @param summaryConcernFlg summaryConcernFlg
     */
    public void setSummaryConcernFlg(boolean summaryConcernFlg) {
        this.summaryConcernFlg = summaryConcernFlg;
    }

    /**
     * 获取 传阅流程实例复用Id.
     */
    public String getTraceInstanceIndexId() {
        return traceInstanceIndexId;
    }

    /**
     * 设置 传阅流程实例复用Id.
     *
     * @param traceInstanceIndexId traceInstanceIndexId
     */
    public void setTraceInstanceIndexId(String traceInstanceIndexId) {
        this.traceInstanceIndexId = traceInstanceIndexId;
    }

    /**
     * 获取 部门领导接收标记.
     *
     * @return receiptFlag
     */
    public Boolean getReceiptFlag() {
        // The flag is a Boolean, so it stays null until set and null is a third state distinct
        // from false. Unboxing it straight into a boolean throws NullPointerException while it is
        // null.
        return receiptFlag;
    }

    /**
     * 设置 部门领导接收标记.
     *
     * @param receiptFlag receiptFlag
     */
    public void setReceiptFlag(Boolean receiptFlag) {
        // Passing null puts the flag back into its unset state.
        this.receiptFlag = receiptFlag;
    }

    /**
     * 获取 接收流程Id.
     *
     * @return receiptId
     */
    public String getReceiptId() {
        return receiptId;
    }

    /**
     * 设置 接收流程Id.
     *
     * @param receiptId receiptId
     */
    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }
}
