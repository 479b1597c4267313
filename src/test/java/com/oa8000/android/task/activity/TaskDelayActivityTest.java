/*
 * Robolectric tests of the delay screen in its two uses. In the first, a task's performer asks for
 * a later end date. In the second, a reviewer reads a pending delay request and agrees to it. date
 * opens the date field's picker, sets a day and taps OK. The first test shows that a day no later
 * than the current end is refused before any request is sent, and that a valid day and cause are
 * then sent. The second test checks that the request's cause and day are shown and that agreeing
 * sends traceDelayTask.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.DatePicker;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDelayActivityTest {

    /** Picks this day in the picker that the date field opens and confirms it. */
    private static void date(AppDriver app, int year, int month, int day) throws InterruptedException {
        // DatePicker months are zero-based, so the month is reduced by one; for example, month 6
        // is passed as 5. The picker is the first child of the dialog's view.
        app.click("date_edit");
        ((DatePicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).updateDate(year, month - 1, day);
        app.tap("OK");
    }

    @Test
    public void aDelayNeedsADateAfterTheCurrentEndThenIsSent() throws Exception {
        AppDriver app = TaskPage.detail(1); // ends 2024-06-15
        TaskPage.menu(app, "task_delay");
        assertEquals(TaskDelayActivity.class, app.top().getClass());
        // Dismissed so that later clicks reach the form and not the dialog.
        ShadowDialog.getLatestDialog().dismiss(); // the date picker opens at once
        long applies = StandInServer.count("applyDelayTask");

        // Picking the very day the task already ends is refused, so a delay must fall strictly
        // after the current end.
        date(app, 2024, 6, 15);
        app.click("right_part");
        assertEquals(app.top().getString(R.string.taskDelayDateNotUnderCurrenDate), ShadowToast.getTextOfLatestToast());
        // No applyDelayTask request was sent for the refused date.
        assertEquals(applies, StandInServer.count("applyDelayTask"));

        long infos = StandInServer.count("getTaskInfo");
        // The cause is filled in before the valid date, so the second save has every field it
        // needs.
        TaskPage.content(app, "task_cause_content", "Waiting for two branches");
        date(app, 2024, 6, 30);
        app.click("right_part");

        String call = StandInServer.lastCall("applyDelayTask");
        // The delay is sent as a yyyy-MM-dd day string, together with the task id and the cause.
        assertTrue(call, call.contains("\"taskId\": \"T1001\", \"applyContent\": \"Waiting for two branches\"")
                && call.contains("\"delayDate\": \"2024-06-30\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(infos + 1, StandInServer.count("getTaskInfo"));
    }

    @Test
    public void aDelayCheckShowsTheRequestAndAgrees() throws Exception {
        // Task 4 has a delay request waiting for review. Opening the review loads it with
        // getTaskPostpone.
        AppDriver app = TaskPage.detail(4);
        TaskPage.menu(app, "delay_examine");

        assertTrue(StandInServer.lastCall("getTaskPostpone").contains("\"taskId\": \"T1004\""));
        assertEquals("The supplier needs two more weeks for the quote.", text(app, "task_cause_content"));
        // the requested date, 2024-06-27 at noon UTC, as a day of the device's zone
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1719489600000L)), text(app, "date_edit"));
        // In review mode, the top-right action reads as agree rather than save.
        assertEquals(app.top().getString(R.string.traceAgree), text(app, "right_part"));

        TaskPage.content(app, "task_agree_content", "Agreed");
        app.click("right_part");

        String call = StandInServer.lastCall("traceDelayTask");
        // Agreeing sends the request's id, the task id, the comment and agreeFlg "1".
        assertTrue(call, call.contains("\"taskPostponeId\": \"P5001\", \"taskId\": \"T1004\", \"traceContent\": \"Agreed\", \"agreeFlg\": \"1\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
    }
}
