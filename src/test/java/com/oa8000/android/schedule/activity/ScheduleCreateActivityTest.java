/*
 * Tests the schedule create screen through the SchedulePage and MeetingPage helpers. It covers a
 * new weekly schedule with a reminder, refusals for empty content and for an end before the start,
 * and editing an opened schedule. Saved values are read from the parameters of the last
 * saveCalendar request. There, calendarInfo and cycleSetup arrive as JSON strings inside the
 * parameter object and are parsed a second time.
 */
package com.oa8000.android.schedule.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.meeting.activity.MeetingPage;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCreateActivityTest {

    private static String base64(String text) {
        // The memo is saved Base64-encoded from its UTF-8 bytes, so the expected value is built
        // the same way.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String alert() {
        // Refusals appear as alert dialogs rather than toasts, and the message is read from the
        // latest one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Writes the content on the content screen, as the create and detail screens open it. */
    static void content(AppDriver app, String text) throws InterruptedException {
        // Content is edited on its own screen, where right_part confirms and returns to the screen
        // that opened it.
        app.click("schedule_content");
        assertEquals(ScheduleReplyContent.class, app.top().getClass());
        app.type("reply_content_content", text);
        app.click("right_part");
    }

    @Test
    public void newWeeklyScheduleWithReminderIsSaved() throws Exception {
        AppDriver app = SchedulePage.open();
        app.click("right_part_img_layout");
        assertEquals(ScheduleCreateActivity.class, app.top().getClass());
        content(app, "Water the plants");
        app.click("schedule_run_way_layout");
        // popup picks an entry by its position in the open pop-up list.
        MeetingPage.popup(app, 2);                           // every week
        app.click("schedule_run_week_layout");
        MeetingPage.popup(app, 2);                           // on Wednesday
        app.click("remind_setting_title_layout");
        app.click("remind_setting_system_short_message_layout");
        app.click("remind_setting_task_start_before_layout");
        MeetingPage.popup(app, 2);                           // 15 minutes before
        app.click("right_part");
        app.settle(2000);

        JSONObject saved = lastParams("saveCalendar");
        JSONObject info = new JSONObject(saved.getString("calendarInfo"));
        assertEquals(base64("Water the plants"), info.getString("memo"));
        assertEquals(2, info.getInt("calendarCircleType"));
        // The weekday at pop-up position 2 is stored as detail 3, and cycleSetup's weekDay below
        // is also 3.
        assertEquals(3, info.getInt("calendarCircleDetail"));
        // awokeConfig is compared as an exact string after only the system short-message reminder
        // was chosen.
        assertEquals("100100", info.getString("awokeConfig"));
        assertEquals(3, new JSONObject(saved.getString("cycleSetup")).getInt("weekDay"));
        // Only checks that the chosen 15-minute lead appears somewhere in the reminder setup.
        assertTrue(saved.getString("awokeSetup").contains("15"));
        assertEquals(ScheduleShowListActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskSubmitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyContentAndEndBeforeStartAreRefused() throws Exception {
        AppDriver app = SchedulePage.open();
        app.click("right_part_img_layout");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.commonEditContent), alert());
        // OK dismisses the alert so the form can be filled in.
        app.tap("OK");
        content(app, "Dentist");
        MeetingPage.time(app, "schedule_once_start_time", "2030-05-06 15:00");
        MeetingPage.time(app, "schedule_once_end_time", "2030-05-06 14:00");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.scheduleTimeError), alert());
        // Neither refusal may send a save, and the create screen stays open.
        assertNull(StandInServer.lastCall("saveCalendar"));
        assertEquals(ScheduleCreateActivity.class, app.top().getClass());
    }

    @Test
    public void editSavesTheOpenedScheduleUnderItsId() throws Exception {
        AppDriver app = ScheduleDetailActivityTest.openCustomerVisit();
        app.click("first_second_part");                       // Edit
        assertEquals(ScheduleCreateActivity.class, app.top().getClass());
        // The form opens filled from the opened schedule, and this is checked before the end time
        // is changed.
        assertEquals("Customer visit at the north office", ((TextView) app.view("schedule_content")).getText().toString());
        assertEquals("2026-12-18 10:00", ((TextView) app.view("schedule_once_start_time")).getText().toString());
        MeetingPage.time(app, "schedule_once_end_time", "2026-12-18 13:00");
        app.click("right_part");
        app.settle(2000);

        JSONObject saved = lastParams("saveCalendar");
        JSONObject info = new JSONObject(saved.getString("calendarInfo"));
        // The edit keeps the schedule's id CAL004 in the saved info.
        assertEquals("CAL004", info.getString("calendarDetailId"));
        assertEquals("2026-12-18 13:00", info.getString("overTime"));
        // The edit sends updateCycleCalendarFlg as the string "save".
        assertEquals("save", saved.getString("updateCycleCalendarFlg"));
        // After an edit the app returns to the detail, not to the list.
        assertEquals(ScheduleDetailActivity.class, app.top().getClass());
    }
}
