/*
 * One message-center module (messages, notices, news and so on) with its unread count and menu
 * permissions. MenuManager fills it from a FunctionId suffix: 001 means send, 002 means sent, 003
 * means received. Each flag records that a matching menu entry exists. functionId is overwritten
 * by every matching entry, so it ends up as the last one.
 */
package com.oa8000.android.message.model;

import java.io.Serializable;

/**
 * 消息中心的一个模块（消息、通知、新闻等）及其菜单权限。
 */
public class MessageItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 模块名称
    private String moduleName;
    // 未读数
    private String msgNum;
    // 模块类型 (msgType)
    private String moduleType;
    // 功能ID
    private String functionId;
    // 发送菜单名称
    private String sendName;
    // 已发菜单名称
    private String sendModuleName;
    // 已发功能ID
    private String sendFunctionId;
    // 已收菜单名称
    private String receiveModuleName;
    // 已收功能ID
    private String receiveFunctionid;
    // 可发送
    private boolean sendFlag;
    // 可查看已发
    private boolean readSendFlag;
    // 可查看已收
    private boolean readReceiveFlag;

    public MessageItemModel() {
    }

    /**
     * The unread count is kept as the string received, not as a number.
     */
    public MessageItemModel(String moduleName, String msgNum) {
        this.moduleName = moduleName;
        this.msgNum = msgNum;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * This is the last matching entry from the module's function list, not necessarily the send
     * function.
     */
    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /**
     * The send menu's name has no id field of its own; its id is held only through functionId.
     */
    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendModuleName(String sendModuleName) {
        this.sendModuleName = sendModuleName;
    }

    /**
     * sendFunctionId keeps the 002 entry even after functionId has been overwritten by a later
     * entry.
     */
    public void setSendFunctionId(String sendFunctionId) {
        this.sendFunctionId = sendFunctionId;
    }

    public void setReceiveModuleName(String receiveModuleName) {
        this.receiveModuleName = receiveModuleName;
    }

    /**
     * Note the lower-case "id" in this setter's name, which a rename must match.
     */
    public void setReceiveFunctionid(String receiveFunctionid) {
        this.receiveFunctionid = receiveFunctionid;
    }

    /**
     * sendFlag, readSendFlag and readReceiveFlag are each true only if the matching function was
     * present.
     */
    public void setSendFlag(boolean sendFlag) {
        this.sendFlag = sendFlag;
    }

    public boolean isReadSendFlag() {
        return readSendFlag;
    }

    public void setReadSendFlag(boolean readSendFlag) {
        this.readSendFlag = readSendFlag;
    }

    public boolean isReadReceiveFlag() {
        return readReceiveFlag;
    }

    public void setReadReceiveFlag(boolean readReceiveFlag) {
        this.readReceiveFlag = readReceiveFlag;
    }
}
