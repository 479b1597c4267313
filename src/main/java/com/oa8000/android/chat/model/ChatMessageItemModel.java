/*
 * Serializable record of one chat message: sender, receiver, group, content type, text,
 * timestamps, read and delivery state, local and download paths for image or voice files, and
 * location fields. Every field except finishDownLoad is a string, so codes such as type and
 * readState are stored as text, not numbers. Natural order is by chatTime, then createTime, so
 * sorting a list puts messages oldest first as long as both times share one fixed-width text
 * format.
 */
package com.oa8000.android.chat.model;

import java.io.Serializable;

/**
 * 聊天消息（本地表 chat_message 的一行）
 */
public class ChatMessageItemModel implements Serializable, Comparable<ChatMessageItemModel> {
    /**
     * A fixed value, so Java serialization does not derive one from the field list.
     */
    private static final long serialVersionUID = 1L;

    // 本地消息ID
    private String messageId;
    // 服务器端消息ID
    private String clientId;
    // 发送人ID
    private String sender;
    // 发送人姓名
    private String senderName;
    // 接收人ID
    private String receiver;
    // 接收人姓名
    private String receiverName;
    // 群组ID
    private String groupId;
    // 消息类型 0 文字 1 图片 2 声音 4 位置
    private String type;
    // 消息文本（位置消息为地址）
    private String message;
    // 发送时间
    private String chatTime;
    // 创建时间
    private String createTime;
    // 已读状态 0 未读 1 已读
    private String readState;
    // 接收状态（5 发送失败）
    private String receiverState;
    // 图片本地路径
    private String imgPath;
    // 声音本地路径
    private String voicePath;
    // 声音长度（秒）
    private String voiceLength;
    // 图片/声音的下载路径
    private String downLoadPath;
    // 下载完成
    private boolean finishDownLoad;
    // 群组名称
    private String reserve1;
    // 位置消息的经度
    private String reserve2;
    // 位置消息的纬度
    private String chatLatitude;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public boolean isFinishDownLoad() {
        return finishDownLoad;
    }

    public void setFinishDownLoad(boolean finishDownLoad) {
        this.finishDownLoad = finishDownLoad;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getChatLatitude() {
        return chatLatitude;
    }

    public void setChatLatitude(String chatLatitude) {
        this.chatLatitude = chatLatitude;
    }

    /**
     * 消息按发送时间（相同时按创建时间）先后排列
     */
    @Override
    public int compareTo(ChatMessageItemModel another) {
        // Times are compared as text, not parsed: "10:00" sorts after "09:30", but "9:30" would
        // sort after "10:00", so both sides need the same fixed-width format. String.valueOf turns
        // a null time into the text "null", which avoids a NullPointerException and then compares
        // like any other string.
        int result = String.valueOf(chatTime).compareTo(String.valueOf(another.chatTime));
        // createTime decides only when chatTime matches exactly, with the same text and null
        // rules; equal in both gives 0.
        return result != 0 ? result : String.valueOf(createTime).compareTo(String.valueOf(another.createTime));
    }
}
