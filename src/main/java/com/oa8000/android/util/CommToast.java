package com.oa8000.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同时只显示一条，新的提示替换旧的
 */
public class CommToast {

    private static Toast toast;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT/LENGTH_LONG，或毫秒数（超过2秒时长显示）
     */
    public static void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        toast = Toast.makeText(context.getApplicationContext(), text, length);
        toast.show();
    }
}
