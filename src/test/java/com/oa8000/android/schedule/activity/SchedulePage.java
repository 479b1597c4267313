package com.oa8000.android.schedule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.oa8000.android.AppDriver;
import com.oa8000.android.meeting.activity.MeetingPage;
import com.oa8000.android.meeting.activity.MeetingPage;

import org.robolectric.shadows.ShadowDialog;

/** Steps on the schedule screens: open the module from the home grid, pick a month and a day, read the day view. */
public final class SchedulePage {

    private SchedulePage() {
    }

    /** Signs in and taps the schedule entry of the home page grid. */
    public static AppDriver open() throws Exception {
        return MeetingPage.open("scheduleManager");
    }

    /** The day page that the day view shows. */
    public static View dayPage(AppDriver app) {
        ViewPager pager = (ViewPager) app.view("viewPage");
        return (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** In the month view: picks year and month (1-12) in the title's date dialog. */
    public static void month(AppDriver app, int year, int month) throws InterruptedException {
        app.click("toptext");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(2500);
    }

    /** In the month view: taps a day of the shown month. */
    public static void day(AppDriver app, int day) throws InterruptedException {
        GridView grid = (GridView) ((ViewFlipper) app.view("flipper")).getCurrentView();
        boolean inMonth = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            String text = ((TextView) grid.getChildAt(i).findViewById(app.id("tvtext"))).getText().toString();
            inMonth |= "1".equals(text);
            if (inMonth && String.valueOf(day).equals(text)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                app.settle(1000);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
