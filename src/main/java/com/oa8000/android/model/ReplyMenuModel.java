/*
 * Pairs a display label with an operation type string for one reply menu entry. Only the type can
 * change after construction, and the class is Serializable, so instances can be put into an Intent
 * or Bundle.
 */
package com.oa8000.android.model;

import java.io.Serializable;

/**
 * 切换栏右侧的回复按钮情报：显示名称和操作类型
 *
 */
public class ReplyMenuModel implements Serializable {
    private static final long serialVersionUID = 1L;
    // 显示名称
    private String menuName;
    // 操作类型（如 "create"、"taskCreate_..."）
    private String operateType;

    public ReplyMenuModel(String menuName, String operateType) {
        this.menuName = menuName;
        this.operateType = operateType;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
