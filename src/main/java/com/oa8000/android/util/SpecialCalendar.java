/*
 * Month arithmetic for a calendar grid: leap-year test, days per month, and the weekday each month
 * starts on.
 */
package com.oa8000.android.util;

import java.util.Calendar;

/**
 * 月历计算
 */
public class SpecialCalendar {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * @param month 1-12；0 表示上一年的12月
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        // Month 0 and every unlisted value fall to default and get 31 days, the same as December.
        switch (month) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几（0 星期日 … 6 星期六）
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, hence month - 1. DAY_OF_WEEK counts Sunday as 1, so
        // subtracting 1 gives Sunday = 0.
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
