/*
 * Holds one search condition: the field name, the value type, the value and the comparison. The
 * text and int constructors both fill the text value; only the int one also sets modelValueInt.
 */
package com.oa8000.android.message.model;

/**
 * 一个检索条件：字段名、值的类型（"int" 或 "String"）、值和比较方式（"="、"like"、">=" ...）。
 * SortFiltrate.changeJson 把条件列表转成发给服务器的 searchModel JSON。
 */
public class SearchModel {
    // 字段名
    private String dbName;
    // 值的类型
    private String modelType;
    // 值（文字）
    private String modelValue;
    // 值（整数，类型为 "int" 时发送）
    private int modelValueInt;
    // 比较方式
    private String searchMode;

    /**
     * Through this constructor modelValueInt stays 0, so a condition of type "int" should be built
     * with the int constructor.
     */
    public SearchModel(String dbName, String modelType, String modelValue, String searchMode) {
        this.dbName = dbName;
        this.modelType = modelType;
        this.modelValue = modelValue;
        this.searchMode = searchMode;
    }

    /**
     * The text value is derived from the int: 5 gives modelValue "5" and modelValueInt 5, keeping
     * both forms consistent.
     */
    public SearchModel(String dbName, String modelType, int modelValueInt, String searchMode) {
        this(dbName, modelType, String.valueOf(modelValueInt), searchMode);
        this.modelValueInt = modelValueInt;
    }

    public String getDbName() {
        return dbName;
    }

    public String getModelType() {
        return modelType;
    }

    public String getModelValue() {
        return modelValue;
    }

    public int getModelValueInt() {
        return modelValueInt;
    }

    public String getSearchMode() {
        return searchMode;
    }
}
