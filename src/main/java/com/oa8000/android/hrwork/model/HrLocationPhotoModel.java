/*
 * Serializable holder of one photo's local file path, set once the camera has written the file and
 * read when the photo is uploaded.
 */
package com.oa8000.android.hrwork.model;

import java.io.Serializable;

/**
 * 考勤打卡时拍的一张照片
 */
public class HrLocationPhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // 照片的本地路径
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
