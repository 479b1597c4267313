/*
 * Carries one message, used both as a list row and as full detail (reply, forward or workflow
 * message). Which fields are filled depends on the screen; the rest stay null, 0 or false. Follow
 * state appears twice: as the string isConcernFlg from the list and as the boolean concernFlg from
 * the detail view, and nothing keeps the two in step. People come in name/id pairs for sender,
 * receiver, cc and bcc.
 */
package com.oa8000.android.message.model;

import com.oa8000.android.common.model.AttachFileModel;
import java.io.Serializable;
import java.util.List;

/**
 * 一条消息：列表的一行，或详细、回复、流程消息的内容。
 */
public class MsgInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 消息ID
    private String id;
    // 标题
    private String title;
    // 状态
    private String status;
    // 发送日期 (yyyy-MM-dd)
    private String date;
    // 发送时刻 (HH:mm)
    private String sendTimeHour;
    // 发送时间
    private String time;
    // 关联ID (流程等)
    private String linkId;
    // 关联类型
    private String linkType;
    // 发送人
    private String sender;
    // 发送人ID
    private String senderId;
    // 发送人部门
    private String senderDept;
    // 发送人头像路径
    private String headPortraitUrl;
    // 接收人
    private String receiver;
    // 接收人ID
    private String receiverId;
    // 抄送人
    private String cc;
    // 抄送人ID
    private String ccId;
    // 密送人
    private String bcc;
    // 密送人ID
    private String bccId;
    // 消息类型 (模块)
    private int type;
    // 所属模块名称
    private String moduleName;
    // 内容
    private String content;
    // 重要程度
    private String important;
    // 列表中的关注标识 ("true"/"false")
    private String isConcernFlg;
    // 星标标识 ("true"/"false")
    private String isStarFlg;
    // 详细中的关注标识
    private boolean concernFlg;
    // 正文是否为word
    private boolean wordFlg;
    // 可回复
    private boolean replyFlg;
    // 可转发
    private boolean revertFlg;
    // 系统发送
    private boolean systemSend;
    // 系统消息
    private boolean systemFlg;
    // 已读
    private boolean readFlag;
    // html正文
    private boolean htmlFlag;
    // 流程标识 (0 事务, 1 发文, 2 收文)
    private int traceMark;
    // 协同流程
    private boolean cooperateFlg;
    // 有手机表单
    private boolean hasPhoneFormFlg;
    // 事务消息实例索引ID
    private String traceInstanceIndexId;
    // jsp地址
    private String jspAddress;
    // 信笺图片
    private String imgUrl;
    // 附件
    private List<AttachFileModel> attachments;
    // 图片附件
    private List<AttachFileModel> picImageList;
    // 列表中选中
    // 有附件
    private boolean hasAttach;
    // 列表中选中
    private boolean checkFlg;
    // 出错
    private boolean errorFlag;
    // 出错信息
    private String errorMsg;

    /**
     * The message id is the key for detail, reply and read-record lookups.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * status has only a setter in this class.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The send time is split: date holds "yyyy-MM-dd" and sendTimeHour holds "HH:mm", for example
     * "2020-03-04" and "09:15". time is a separate field with no fixed format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSendTimeHour() {
        return sendTimeHour;
    }

    public void setSendTimeHour(String sendTimeHour) {
        this.sendTimeHour = sendTimeHour;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * linkId and linkType identify a linked object, such as a workflow, and must be read together.
     */
    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * The sender's name and id are stored separately; setting one does not update the other.
     */
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderDept() {
        return senderDept;
    }

    public void setSenderDept(String senderDept) {
        this.senderDept = senderDept;
    }

    /**
     * A path to the sender's portrait, stored as received.
     */
    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * cc and ccId, like receiver/receiverId and bcc/bccId, are kept as two parallel strings.
     */
    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getBccId() {
        return bccId;
    }

    public void setBccId(String bccId) {
        this.bccId = bccId;
    }

    /**
     * The int type selects the module; moduleName is its display name, kept separately.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Importance is a string as received, not an enum.
     */
    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    /**
     * In a list row, follow state is the string "true"/"false"; compare with "true".equals, which
     * treats null as not followed.
     */
    public String getIsConcernFlg() {
        return isConcernFlg;
    }

    public void setIsConcernFlg(String isConcernFlg) {
        this.isConcernFlg = isConcernFlg;
    }

    /**
     * Star state is also a "true"/"false" string, independent of follow state.
     */
    public String getIsStarFlg() {
        return isStarFlg;
    }

    public void setIsStarFlg(String isStarFlg) {
        this.isStarFlg = isStarFlg;
    }

    /**
     * In the detail view follow state is the boolean concernFlg; setting it leaves the list's
     * isConcernFlg unchanged.
     */
    public boolean isConcernFlg() {
        return concernFlg;
    }

    public void setConcernFlg(boolean concernFlg) {
        this.concernFlg = concernFlg;
    }

    /**
     * wordFlg marks a body stored as a Word document rather than text.
     */
    public boolean isWordFlg() {
        return wordFlg;
    }

    public void setWordFlg(boolean wordFlg) {
        this.wordFlg = wordFlg;
    }

    /**
     * replyFlg and revertFlg (forward) decide which reply and forward actions a message allows.
     */
    public boolean isReplyFlg() {
        return replyFlg;
    }

    public void setReplyFlg(boolean replyFlg) {
        this.replyFlg = replyFlg;
    }

    public boolean isRevertFlg() {
        return revertFlg;
    }

    public void setRevertFlg(boolean revertFlg) {
        this.revertFlg = revertFlg;
    }

    /**
     * systemSend (sent by the system) and systemFlg (a system message) are separate flags;
     * systemFlg has only a setter here.
     */
    public boolean isSystemSend() {
        return systemSend;
    }

    public void setSystemSend(boolean systemSend) {
        this.systemSend = systemSend;
    }

    public void setSystemFlg(boolean systemFlg) {
        this.systemFlg = systemFlg;
    }

    /**
     * readFlag is the user's read state; per-reader records are kept in MsgReadRecordModel.
     */
    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * htmlFlag marks an HTML body, as opposed to plain text or Word (wordFlg).
     */
    public boolean isHtmlFlag() {
        return htmlFlag;
    }

    public void setHtmlFlag(boolean htmlFlag) {
        this.htmlFlag = htmlFlag;
    }

    /**
     * traceMark: 0 means a transaction flow, 1 an outgoing document, 2 an incoming document. The
     * default 0 therefore reads as a transaction when unset.
     */
    public int getTraceMark() {
        return traceMark;
    }

    public void setTraceMark(int traceMark) {
        this.traceMark = traceMark;
    }

    /**
     * cooperateFlg marks a cooperative flow.
     */
    public boolean isCooperateFlg() {
        return cooperateFlg;
    }

    public void setCooperateFlg(boolean cooperateFlg) {
        this.cooperateFlg = cooperateFlg;
    }

    /**
     * hasPhoneFormFlg marks that a phone form exists for this workflow message.
     */
    public boolean isHasPhoneFormFlg() {
        return hasPhoneFormFlg;
    }

    public void setHasPhoneFormFlg(boolean hasPhoneFormFlg) {
        this.hasPhoneFormFlg = hasPhoneFormFlg;
    }

    /**
     * The instance index id locates the transaction instance behind a workflow message.
     */
    public String getTraceInstanceIndexId() {
        return traceInstanceIndexId;
    }

    public void setTraceInstanceIndexId(String traceInstanceIndexId) {
        this.traceInstanceIndexId = traceInstanceIndexId;
    }

    /**
     * jspAddress and imgUrl (letter-paper image) are stored as received, without being resolved
     * against the server.
     */
    public String getJspAddress() {
        return jspAddress;
    }

    public void setJspAddress(String jspAddress) {
        this.jspAddress = jspAddress;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Images are kept in picImageList, apart from attachments; the two lists are filled
     * independently.
     */
    public List<AttachFileModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachFileModel> attachments) {
        this.attachments = attachments;
    }

    public List<AttachFileModel> getPicImageList() {
        return picImageList;
    }

    public void setPicImageList(List<AttachFileModel> picImageList) {
        this.picImageList = picImageList;
    }

    /**
     * The getter is named hasAttach rather than isHasAttach, so bean-style lookups will not find
     * it.
     */
    public boolean hasAttach() {
        return hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    /**
     * checkFlg only tracks whether the row is checked in a list.
     */
    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    /**
     * errorFlag and errorMsg record a failed load for this message; both have only setters here.
     */
    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
