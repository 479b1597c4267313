/*
 * Holds one named request parameter whose type comes from the runtime class of its value; a null
 * value is typed as String.
 */
package com.oa8000.android.service.model;

/**
 * 服务请求参数：名称、值和类型
 */
public class ServiceDataObjectModel {

    private String fieldName;
    private Object fieldValue;
    private Class<?> propertyType;

    public ServiceDataObjectModel(String fieldName, Object fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        // For example, new ServiceDataObjectModel("n", 3) records Integer.class, and a null value
        // records String.class.
        this.propertyType = fieldValue == null ? String.class : fieldValue.getClass();
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }
}
