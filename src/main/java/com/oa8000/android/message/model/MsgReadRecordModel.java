/*
 * One read record of a message: who read it (id, name, department, photo path) and when. Values
 * are stored as strings exactly as received.
 */
package com.oa8000.android.message.model;

import java.io.Serializable;

/**
 * 消息的一条阅读记录。
 */
public class MsgReadRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 阅读人ID
    private String readerId;
    // 阅读人
    private String readerName;
    // 阅读人部门
    private String readerDept;
    // 阅读人头像路径
    private String readerPhotoUrl;
    // 阅读时间 (yyyy-MM-dd HH:mm:ss)
    private String readTime;

    /**
     * The reader id identifies the reader; the name and department are kept for display.
     */
    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public String getReaderDept() {
        return readerDept;
    }

    public void setReaderDept(String readerDept) {
        this.readerDept = readerDept;
    }

    /**
     * A photo path, stored as received, not a full address.
     */
    public String getReaderPhotoUrl() {
        return readerPhotoUrl;
    }

    public void setReaderPhotoUrl(String readerPhotoUrl) {
        this.readerPhotoUrl = readerPhotoUrl;
    }

    /**
     * readTime uses the fixed-width "yyyy-MM-dd HH:mm:ss", so string order equals time order:
     * "2020-01-02 08:00:00" sorts before "2020-01-10 07:00:00".
     */
    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }
}
