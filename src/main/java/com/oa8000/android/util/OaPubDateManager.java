/*
 * Computes dates from one base Calendar, set at construction to now, to a given Date or to a
 * parsed string. The add and day-bound methods work on a clone, so the base never changes. String
 * results use SimpleDateFormat in the default locale and time zone. The static stringToDate tries
 * several patterns and returns null on failure, and the date-taking constructors and the yesterday
 * and week checks all depend on it.
 */
package com.oa8000.android.util;

import com.oa8000.android.App;
import com.oa8000.androidphone_8.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算：以构造时的日期（默认是现在）为基准
 */
public class OaPubDateManager {

    /**
     * The longest pattern is tried first. SimpleDateFormat.parse accepts a matching prefix, so
     * trying "yyyy-MM-dd" first would silently drop the time from a full timestamp.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private final Calendar calendar = Calendar.getInstance();

    public OaPubDateManager() {
    }

    public OaPubDateManager(Date date) {
        if (date != null) {
            calendar.setTime(date);
        }
    }

    /**
     * @param dateStr yyyy-MM-dd[ HH:mm[:ss]]
     */
    public OaPubDateManager(String dateStr) {
        Date date = stringToDate(dateStr);
        if (date != null) {
            calendar.setTime(date);
        }
    }

    /**
     * @return 解析不了时为null
     */
    public static Date stringToDate(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made for each call because SimpleDateFormat is not
                // thread-safe. The first pattern that parses wins.
                return new SimpleDateFormat(pattern).parse(dateStr.trim());
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }

    /**
     * 默认时间：向后取整到下一个整半点
     */
    public static Date getDefaultTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int minute = c.get(Calendar.MINUTE);
        c.set(Calendar.MINUTE, 0);
        // Rounds up to the next half hour: 10:12 becomes 10:30, 10:45 becomes 11:00, and a time
        // exactly on :30 or :00 still moves ahead by 30 minutes.
        c.add(Calendar.MINUTE, minute < 30 ? 30 : 60);
        return c.getTime();
    }

    public Date currentDate() {
        return calendar.getTime();
    }

    private Date add(int field, int amount) {
        // Cloning means addDay, subDay and the others return new dates without shifting the base.
        Calendar c = (Calendar) calendar.clone();
        c.add(field, amount);
        return c.getTime();
    }

    public Date addDay(int days) {
        return add(Calendar.DAY_OF_MONTH, days);
    }

    public Date subDay(int days) {
        return add(Calendar.DAY_OF_MONTH, -days);
    }

    public Date addHour(int hours) {
        return add(Calendar.HOUR_OF_DAY, hours);
    }

    public Date addMinute(int minutes) {
        return add(Calendar.MINUTE, minutes);
    }

    /** 当天 0:00:00.000 */
    public Date getDayStart() {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 当天 23:59:59.999 */
    public Date getDayEnd() {
        // The result is the start of the day plus 24 hours minus 1 millisecond.
        return new Date(getDayStart().getTime() + 24L * 60 * 60 * 1000 - 1);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1-12 */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** 月中的日 */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 星期：1 星期日 … 7 星期六 */
    public int getWeekName() {
        // The value is Calendar.DAY_OF_WEEK, where 1 is Sunday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** yyyyMMdd */
    public String getToday() {
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /** yyyy-MM-dd */
    public String getTodayFormat() {
        return new SimpleDateFormat(DAY_FORMAT).format(calendar.getTime());
    }

    public String getDateOfTomorrowFormat() {
        return new SimpleDateFormat(DAY_FORMAT).format(addDay(1));
    }

    /** days天前（yyyy-MM-dd） */
    public String returnDate(int days) {
        return new SimpleDateFormat(DAY_FORMAT).format(subDay(days));
    }

    /** 一个月前（yyyy-MM-dd） */
    public String returnMonth() {
        // Calendar clamps the day, so a 31st goes back to the last day of a shorter previous
        // month.
        return new SimpleDateFormat(DAY_FORMAT).format(add(Calendar.MONTH, -1));
    }

    /**
     * This formats the given millis and ignores the base date.
     */
    public String formatMillis(long millis) {
        return new SimpleDateFormat(DAY_FORMAT).format(new Date(millis));
    }

    public String getDateAfter(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DAY_FORMAT).format(c.getTime());
    }

    public String getDateBefore(Date date, int days) {
        return getDateAfter(date, -days);
    }

    /**
     * 日期（yyyy-MM-dd）是否在本周内或是昨天，且不晚于今天
     */
    public boolean compareDataIncludeYesterday(String dateStr) {
        Date date = stringToDate(dateStr);
        if (date == null) {
            return false;
        }
        Calendar weekStart = Calendar.getInstance();
        weekStart.setTime(getDayStart());
        // Moves back to the locale's first day of the week, which is Sunday in some locales and
        // Monday in others.
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        Date yesterday = new Date(getDayStart().getTime() - 24L * 60 * 60 * 1000);
        // The earlier of the week start and yesterday is taken, so on the first day of the week,
        // yesterday still counts. With a Monday start, a Monday base accepts Sunday, and a
        // Wednesday base accepts from Monday on.
        Date from = weekStart.getTime().before(yesterday) ? weekStart.getTime() : yesterday;
        return !date.before(from) && !date.after(getDayEnd());
    }

    /**
     * 昨天显示"昨天"，其余显示星期名
     */
    public String getWeekofDate(String dateStr) {
        Date date = stringToDate(dateStr);
        if (date == null) {
            return dateStr;
        }
        Date yesterday = new Date(getDayStart().getTime() - 24L * 60 * 60 * 1000);
        // Both sides are formatted as whole days, so the time of day does not affect the yesterday
        // match.
        if (new SimpleDateFormat(DAY_FORMAT).format(date).equals(new SimpleDateFormat(DAY_FORMAT).format(yesterday))
                && App.getAppContext() != null) {
            return App.getAppContext().getString(R.string.commonYesterday);
        }
        // "EEEE" gives the full weekday name in the default locale; this is also what is returned
        // when the app context is null.
        return new SimpleDateFormat("EEEE").format(date);
    }
}
