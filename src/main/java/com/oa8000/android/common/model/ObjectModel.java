/*
 * Carries the fields shared by many list items: ids for a function, its parent, module and module
 * type; one display name per language; a permission flag and a selection flag. It is a plain bean
 * whose getters return exactly what was set, null or false by default. Choosing which name to
 * show, and what rankFlg allows, is left to callers.
 */
package com.oa8000.android.common.model;

import java.io.Serializable;

/**
 * 共通情报基类
 * 功能按钮（菜单）的权限和名称，各模块的列表情报继承此类。
 *
 */
public class ObjectModel implements Serializable {
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    // 功能ID
    private String functionId;
    // 父级ID
    private String parentId;
    // 模块ID
    private String moduleId;
    // 模块类型ID
    private String moduleTypeId;
    // 名称（简体中文）
    private String nameCn;
    // 名称（英文）
    private String nameEn;
    // 名称（韩文）
    private String nameKn;
    // 名称（日文）
    private String nameJp;
    // 名称（繁体中文）
    private String nameTw;
    // 权限标识
    private boolean rankFlg;
    // 列表中是否选中
    private boolean checkFlg;

    /**
     * checkFlg is not transient, so the selection state is serialized along with the data.
     */
    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleTypeId() {
        return moduleTypeId;
    }

    public void setModuleTypeId(String moduleTypeId) {
        this.moduleTypeId = moduleTypeId;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameKn() {
        return nameKn;
    }

    public void setNameKn(String nameKn) {
        this.nameKn = nameKn;
    }

    public String getNameJp() {
        return nameJp;
    }

    public void setNameJp(String nameJp) {
        this.nameJp = nameJp;
    }

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    public boolean isRankFlg() {
        return rankFlg;
    }

    public void setRankFlg(boolean rankFlg) {
        this.rankFlg = rankFlg;
    }
}
