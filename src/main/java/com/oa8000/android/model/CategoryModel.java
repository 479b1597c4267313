/*
 * Holds one content category: its id, its parent's id (forming a tree) and its display name.
 */
package com.oa8000.android.model;

import java.io.Serializable;

/**
 * 内容分类情报
 *
 */
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;
    // 分类ID
    private String id;
    // 父分类ID
    private String parentId;
    // 分类名称
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * parentId links the category to its parent.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
