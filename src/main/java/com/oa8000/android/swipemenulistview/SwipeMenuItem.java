/*
 * Holds one swipe menu item's display settings, filled in through setters; nothing is checked or
 * derived here.
 */
package com.oa8000.android.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单的一项：标题、颜色、大小
 * childFlg为true时，标题块以height的高度显示在background资源的底色上；否则整项填充bgColor。
 *
 */
public class SwipeMenuItem {
    private String title;
    /**
     * Defaults to opaque white, ARGB 0xffffffff.
     */
    private int titleColor = 0xffffffff;
    /**
     * Defaults to 15 when never set.
     */
    private int titleSize = 15;
    /**
     * bgColor and background both default to 0. Per the class note, bgColor is used when childFlg
     * is false and background when it is true.
     */
    private int bgColor;
    private int background;
    /**
     * Width and height stay 0 unless set.
     */
    private int width;
    private int height;
    /**
     * Chooses between the two layouts in the class note; false by default.
     */
    private boolean childFlg;

    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBackground() {
        return background;
    }

    /**
     * @param background 底色的资源ID（childFlg为true时使用）
     */
    public void setBackground(int background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isChildFlg() {
        return childFlg;
    }

    public void setChildFlg(boolean childFlg) {
        this.childFlg = childFlg;
    }
}
