/*
 * Serializable row of the conversation list, one per contact or group, holding the latest message
 * text, its times, the unread count and the avatar path. Counts and flags are strings, e.g.
 * uncheckNum "0" and typeFlg "1". Sorting looks at updateTime only and puts the newest first.
 */
package com.oa8000.android.chat.model;

import java.io.Serializable;

/**
 * 会话列表项（本地表 chat_new 的一行）：单人或群组会话的最后一条消息和未读数
 */
public class ChatNewItemModel implements Serializable, Comparable<ChatNewItemModel> {
    private static final long serialVersionUID = 1L;

    // 主键: USER_ID + 对方ID或群组ID
    private String id;
    // 当前用户ID
    private String userId;
    // 发送人ID
    private String senderId;
    // 发送人姓名
    private String senderName;
    // 群组ID（单人会话为空）
    private String groupId;
    // 群组名称
    private String groupName;
    // 0 单人 1 群组
    private String typeFlg;
    // 最后一条消息的文本
    private String content;
    // 发送时间
    private String sendTime;
    // 创建时间
    private String createTime;
    // 更新时间
    private String updateTime;
    // 未读消息数
    private String uncheckNum;
    // 头像路径
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTypeFlg() {
        return typeFlg;
    }

    public void setTypeFlg(String typeFlg) {
        this.typeFlg = typeFlg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUncheckNum() {
        return uncheckNum;
    }

    public void setUncheckNum(String uncheckNum) {
        this.uncheckNum = uncheckNum;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 会话列表按更新时间倒序（新的在前），时间为空的排在最后
     */
    @Override
    public int compareTo(ChatNewItemModel another) {
        // A null update time becomes "", which is smaller than any non-empty string, so with the
        // reversed comparison below such rows end up last.
        String time = updateTime == null ? "" : updateTime;
        String anotherTime = another.updateTime == null ? "" : another.updateTime;
        // The operands are swapped to reverse the order: with this time "b" and the other "a",
        // "a".compareTo("b") is negative, so this item comes first. Times compare as text, so they
        // need one fixed-width format to sort by age.
        return anotherTime.compareTo(time);
    }
}
