/*
 * Pairs a display label with a mark string that identifies a tab. Both are fixed at construction,
 * and the class is Serializable, so instances can be passed between screens.
 */
package com.oa8000.android.model;

import java.io.Serializable;

/**
 * 切换栏的标题情报：显示名称和切换标识
 *
 */
public class SwitchMenuModel implements Serializable {
    private static final long serialVersionUID = 1L;
    // 显示名称
    private String menuName;
    // 切换标识
    private String mark;

    public SwitchMenuModel(String menuName, String mark) {
        this.menuName = menuName;
        this.mark = mark;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMark() {
        return mark;
    }
}
