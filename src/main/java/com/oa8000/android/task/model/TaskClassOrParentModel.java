package com.oa8000.android.task.model;

/**
 * One choice of the task form's pop-up: a task category (classId, className) or a possible parent
 * task (parentId, parentName).
 */
public class TaskClassOrParentModel {

    /** category id */
    private String classId;

    /** category name */
    private String className;

    /** parent task id */
    private String parentId;

    /** parent task title */
    private String parentName;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
