/*
 * Shows toasts through one static Toast field. The previous toast is cancelled before a new one is
 * made, and a call from any non-main thread re-posts itself to the main looper.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示：同时只显示一条，新的提示替换旧的；在后台线程调用时转到主线程显示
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
    public static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Toasts must be created on a looper thread, so the same call is repeated on the main
            // thread and this one returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Maps the duration onto the two Toast lengths: LENGTH_LONG or more than 2000 ms gives
        // long, so 3000 is long while 1500 and LENGTH_SHORT are short.
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // The application context is used so that the static field does not keep the caller's
        // Activity reachable.
        toast = Toast.makeText(context.getApplicationContext(), text, length);
        toast.show();
    }
}
