package com.oa8000.android.util;

/**
 * 按名称取类的静态字段值（如 R.id 的某个id）
 */
public class ReflectUtil {

    /**
     * @return 没有该字段时为null
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName) {
        try {
            return clazz.getField(fieldName).get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
