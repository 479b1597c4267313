/*
 * Holds one attachment's id, name, byte size, addresses, delete and more-actions flags, and the
 * JSON text received from and sent back to the server. It can be passed between components either
 * as Serializable or as Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. getSize formats the byte count for
 * display, while getExactSize returns the raw value.
 */
package com.oa8000.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 附件情报
 *
 */
public class AttachFileModel implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    // 附件ID（服务器上的文件存储ID）
    private String fileStorageId;
    // 附件名称
    private String fileName;
    // 附件大小（字节）
    private long size;
    // 下载地址
    private String url;
    // 下载到本地后的路径
    private String filePath;
    // 是否可以删除
    private boolean canDeleteFlg;
    // 是否显示更多操作
    private boolean moreOperateShowFlg;
    // 服务器返回的附件JSON
    private String jStr;
    // 提交时送回服务器的附件JSON
    private String jStrForSend;

    public AttachFileModel() {
    }

    /**
     * Booleans come back from ints, where only 1 means true, matching the 1 or 0 written in
     * writeToParcel.
     */
    protected AttachFileModel(Parcel in) {
        fileStorageId = in.readString();
        fileName = in.readString();
        size = in.readLong();
        url = in.readString();
        filePath = in.readString();
        canDeleteFlg = in.readInt() == 1;
        moreOperateShowFlg = in.readInt() == 1;
        jStr = in.readString();
        jStrForSend = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel, for example when attachments are passed in an
     * Intent.
     */
    public static final Creator<AttachFileModel> CREATOR = new Creator<AttachFileModel>() {
        @Override
        public AttachFileModel createFromParcel(Parcel in) {
            return new AttachFileModel(in);
        }

        @Override
        public AttachFileModel[] newArray(int size) {
            return new AttachFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor; adding a field in only one of the two
        // places would shift every later value.
        dest.writeString(fileStorageId);
        dest.writeString(fileName);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeInt(canDeleteFlg ? 1 : 0);
        dest.writeInt(moreOperateShowFlg ? 1 : 0);
        dest.writeString(jStr);
        dest.writeString(jStrForSend);
    }

    public String getFileStorageId() {
        return fileStorageId;
    }

    public void setFileStorageId(String fileStorageId) {
        this.fileStorageId = fileStorageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 显示用的大小，1024进制，保留一位小数，例如 "(1.5KB)"
     */
    public String getSize() {
        // Examples: 500 gives "(500.0B)", 1536 gives "(1.5KB)" and 1048576 gives "(1.0MB)". The
        // largest unit the size reaches is used, and String.format uses the default locale, so the
        // decimal point may print as a comma.
        double temp;
        if (size >= 1024 * 1024) {
            temp = (double) size / (1024 * 1024);
            return "(" + String.format("%.1f", temp) + "MB)";
        } else if (size >= 1024) {
            temp = (double) size / 1024;
            return "(" + String.format("%.1f", temp) + "KB)";
        }
        return "(" + String.format("%.1f", (double) size) + "B)";
    }

    /**
     * 字节数
     */
    public long getExactSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isCanDeleteFlg() {
        return canDeleteFlg;
    }

    public void setCanDeleteFlg(boolean canDeleteFlg) {
        this.canDeleteFlg = canDeleteFlg;
    }

    public boolean isMoreOperateShowFlg() {
        return moreOperateShowFlg;
    }

    public void setMoreOperateShowFlg(boolean moreOperateShowFlg) {
        this.moreOperateShowFlg = moreOperateShowFlg;
    }

    public void setJStr(String jStr) {
        this.jStr = jStr;
    }

    public String getJStrForSend() {
        return jStrForSend;
    }

    public void setJStrForSend(String jStrForSend) {
        this.jStrForSend = jStrForSend;
    }
}
