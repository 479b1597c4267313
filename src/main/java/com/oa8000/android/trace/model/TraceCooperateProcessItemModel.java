/*
 * An immutable pair of one time-limit option's display text and the value sent for it, both fixed
 * in the constructor.
 */
package com.oa8000.android.trace.model;

/**
 * 协作流程时限的一个选项：显示的文字（如 "2 hours"）和发给服务器的值（如 "2h"）。
 */
public class TraceCooperateProcessItemModel {
    // 显示文字
    private String showValue;
    // 时限值（数字加单位 h/d/w/m）
    private String valueFlg;

    public TraceCooperateProcessItemModel(String showValue, String valueFlg) {
        this.showValue = showValue;
        this.valueFlg = valueFlg;
    }

    public String getShowValue() {
        return showValue;
    }

    public String getValueFlg() {
        return valueFlg;
    }
}
