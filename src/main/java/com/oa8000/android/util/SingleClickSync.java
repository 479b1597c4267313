/*
 * One static click throttle shared by all callers. A check within the interval after the last
 * accepted click reports a repeat. After a click is accepted, every check returns false until the
 * main looper runs the posted reset, so nested checks in the same handling never count as repeats.
 */
package com.oa8000.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 防止连续点击：离上次点击不到指定时间的点击视为重复点击；同一次点击的处理中再次检查时不算重复
 */
public class SingleClickSync {

    /** 默认间隔（毫秒） */
    private static final int DEFAULT_INTERVAL = 800;

    private static long lastClickTime;
    private static boolean clicked;
    /** 放过的点击正在处理中（回到主循环时结束） */
    private static boolean handling;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_INTERVAL);
    }

    /**
     * @param interval 间隔（毫秒）
     * @return 是重复点击时为true；否则记下这次点击的时间
     */
    public static synchronized boolean isFastDoubleClick(int interval) {
        if (handling) {
            return false;
        }
        long time = System.currentTimeMillis();
        // time >= lastClickTime ignores a clock that moved backwards. With an 800 ms interval and
        // a click accepted at 1000, a check at 1500 is a repeat, and one at 1800 is accepted.
        if (clicked && time >= lastClickTime && time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        clicked = true;
        handling = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handling = false;
            }
        });
        return false;
    }
}
