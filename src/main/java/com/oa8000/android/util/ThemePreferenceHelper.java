/*
 * Stores the chosen theme's style resource id under one key in the "themeFile" preferences.
 * AppThemeBlue is returned when nothing was saved. setTheme writes synchronously through commit.
 */
package com.oa8000.android.util;

import android.content.Context;

import com.oa8000.androidphone_8.R;

/**
 * 保存所选的主题（皮肤和字体大小），默认是蓝色小字体
 */
public class ThemePreferenceHelper {

    private static final String PREFS = "themeFile";
    private static final String KEY_THEME = "theme";

    public static int getTheme(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_THEME, R.style.AppThemeBlue);
    }

    public static void setTheme(Context context, int theme) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_THEME, theme).commit();
    }
}
