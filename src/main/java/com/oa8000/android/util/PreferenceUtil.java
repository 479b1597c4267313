/*
 * Static access to one private SharedPreferences file named "preference". init must run before
 * getString or commitString, since both read the field it sets. commitString writes synchronously
 * through commit.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（如语言）的保存；使用前先 init
 */
public class PreferenceUtil {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void commitString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
