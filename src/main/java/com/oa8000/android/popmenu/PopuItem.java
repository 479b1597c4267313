/*
 * Describes one entry of a PopuJar pop-up menu with a title, a string id, an icon and a selected
 * state. The class is Serializable, but the icon is transient and is not carried through
 * serialization.
 */
package com.oa8000.android.popmenu;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 弹出菜单（PopuJar）的一项：标题、ID、图标和选中状态
 *
 */
public class PopuItem implements Serializable {
    private static final long serialVersionUID = 1L;
    // 标题
    private String title;
    // ID
    private String id;
    // 图标（不序列化）
    protected transient Drawable icon;
    // 是否选中
    private boolean selected;

    public PopuItem() {
    }

    public PopuItem(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * There is no public setter, so the icon is assigned only by subclasses or same-package code;
     * after deserialization it is null.
     */
    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
