/*
 * Describes one selectable language: the value and display name are readable through getters,
 * while the icon resource id and the submit code are set only by the constructor.
 */
package com.oa8000.android.login.model;

/**
 * 语言选项：语言代码、显示名、图标
 */
public class LanguageItemModel {

    // 语言代码
    private String value;
    // 显示名
    private String name;
    // 图标
    private int imageId;
    // 语言代码（提交用）
    private String code;

    public LanguageItemModel(String value, String name, int imageId, String code) {
        this.value = value;
        this.name = name;
        this.imageId = imageId;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
