/*
 * Holds one bottom-menu entry: an icon resource id, a title and a mark string that identifies the
 * operation to run.
 */
package com.oa8000.android.model;

import java.io.Serializable;

/**
 * 底部菜单项情报：图标、标题和操作标识
 *
 */
public class BottomModel implements Serializable {
    private static final long serialVersionUID = 1L;
    // 图标资源ID
    private int imgId;
    // 标题
    private String title;
    // 操作标识
    private String mark;

    /**
     * The empty constructor leaves imgId 0 and title and mark null until the setters are called.
     */
    public BottomModel() {
    }

    public BottomModel(int imgId, String title, String mark) {
        this.imgId = imgId;
        this.title = title;
        this.mark = mark;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * mark tells entries apart when handling clicks; the title is for display only.
     */
    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
