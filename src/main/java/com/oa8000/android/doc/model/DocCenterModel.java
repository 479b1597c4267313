package com.oa8000.android.doc.model;

import java.io.Serializable;

/**
 * 文档中心分类. One category of the document centre (public, personal, shared, downloads ...):
 * its type, which the server's root folder lookup takes, its name and its root folder id.
 */
public class DocCenterModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** category type */
    private int type;

    /** display name */
    private String name;

    /** id of the category's root folder */
    private String rootId;

    public DocCenterModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    /**
     * Two entries of the same type are the same category.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DocCenterModel && ((DocCenterModel) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
