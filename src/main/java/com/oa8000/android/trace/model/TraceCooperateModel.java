/*
 * Holds one cooperation trace: its instance id and form URL, plus its settings. These are the time
 * limit as display text and as a value, three allow flags, and an archive flag with the archive
 * location's name and id. It is Serializable so the whole object can be put into an Intent, and
 * its fields stay null or false until set.
 */
package com.oa8000.android.trace.model;

import java.io.Serializable;

/**
 * 一个协作流程：实例与表单地址，以及协作设置（时限、转交、修改流程或附件、归档）。
 * 在新建页面和设置页面之间通过 Intent 传递。
 */
public class TraceCooperateModel implements Serializable {
    /**
     * With a fixed version id, deserializing does not depend on a computed one.
     */
    private static final long serialVersionUID = 1L;

    // 协作实例索引ID
    private String traceInstanceIndexId;
    // 表单页面地址
    private String url;
    // 流程时限 (显示文字)
    private String processItem;
    // 流程时限值 (如 "2h")
    private String processItemFlg;
    // 允许转交
    private boolean allowRevertFlg;
    // 允许修改流程
    private boolean allowUpdateProcessFlg;
    // 允许修改附件
    private boolean allowUpdateAttachmentFlg;
    // 归档
    private boolean filedFlg;
    // 归档位置名称
    private String filedAddress;
    // 归档位置ID
    private String filedAddressId;

    public String getTraceInstanceIndexId() {
        return traceInstanceIndexId;
    }

    public void setTraceInstanceIndexId(String traceInstanceIndexId) {
        this.traceInstanceIndexId = traceInstanceIndexId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProcessItem() {
        return processItem;
    }

    /**
     * The display text and the value are set separately, so keep processItem and processItemFlg
     * from the same option, as one TraceCooperateProcessItemModel pairs them.
     */
    public void setProcessItem(String processItem) {
        this.processItem = processItem;
    }

    public String getProcessItemFlg() {
        return processItemFlg;
    }

    public void setProcessItemFlg(String processItemFlg) {
        this.processItemFlg = processItemFlg;
    }

    public boolean isAllowRevertFlg() {
        return allowRevertFlg;
    }

    public void setAllowRevertFlg(boolean allowRevertFlg) {
        this.allowRevertFlg = allowRevertFlg;
    }

    public boolean isAllowUpdateProcessFlg() {
        return allowUpdateProcessFlg;
    }

    public void setAllowUpdateProcessFlg(boolean allowUpdateProcessFlg) {
        this.allowUpdateProcessFlg = allowUpdateProcessFlg;
    }

    public boolean isAllowUpdateAttachmentFlg() {
        return allowUpdateAttachmentFlg;
    }

    public void setAllowUpdateAttachmentFlg(boolean allowUpdateAttachmentFlg) {
        this.allowUpdateAttachmentFlg = allowUpdateAttachmentFlg;
    }

    public boolean isFiledFlg() {
        return filedFlg;
    }

    public void setFiledFlg(boolean filedFlg) {
        this.filedFlg = filedFlg;
    }

    public String getFiledAddress() {
        return filedAddress;
    }

    public void setFiledAddress(String filedAddress) {
        this.filedAddress = filedAddress;
    }

    public String getFiledAddressId() {
        return filedAddressId;
    }

    /**
     * The location id and name are also set separately; nothing here keeps them in step with each
     * other or with filedFlg.
     */
    public void setFiledAddressId(String filedAddressId) {
        this.filedAddressId = filedAddressId;
    }
}
