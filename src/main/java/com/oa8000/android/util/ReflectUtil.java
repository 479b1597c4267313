/*
 * Reads a public static field by name through reflection, passing null as the instance.
 */
package com.oa8000.android.util;

/**
 * 按名称取类的静态字段值（如 R.id 的某个id）
 */
public class ReflectUtil {

    public static Object getFieldValue(Class<?> clazz, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        return clazz.getField(fieldName).get(null);
    }
}
