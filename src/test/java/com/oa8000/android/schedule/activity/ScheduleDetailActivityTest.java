/*
 * Drives the schedule module in a Robolectric-run app to reach one entry's detail screen, then
 * checks what that screen shows and does. openCustomerVisit is the shared entry point for every
 * test: it opens the module, switches to the month view, and picks the month and day through
 * SchedulePage. It then taps the listed entry and requires ScheduleDetailActivity on top, so each
 * test starts from the same screen. The tests read the detail request's parameters and fields,
 * edit the content, finish the entry and toggle a hidden section, checking server calls, toasts
 * and visibility.
 */
package com.oa8000.android.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.meeting.activity.MeetingPage;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailActivityTest {

    /** Opens the schedule module, goes to 18 Dec 2026 in the month view and taps the customer visit. */
    static AppDriver openCustomerVisit() throws Exception {
        AppDriver app = SchedulePage.open();
        // The detail screen is reached from the month view's list, so the module has to leave the
        // day view it opens in.
        app.click("left_part_schedule_day");
        SchedulePage.month(app, 2026, 12);
        SchedulePage.day(app, 18);
        MeetingPage.row(app, "schedule_month_show_list", "Customer visit at the north office");
        // Settling gives the tapped row time to start the detail screen before the test checks
        // which activity is on top.
        app.settle(1500);
        assertEquals(ScheduleDetailActivity.class, app.top().getClass());
        return app;
    }

    @Test
    public void detailShowsTheScheduleAndTheContentScreenEditsIt() throws Exception {
        AppDriver app = openCustomerVisit();
        // The detail request must name the tapped entry by id, CAL004, the same id the local store
        // returns for this day in SQLiteDAOImplTest.
        assertEquals("CAL004", MeetingPage.lastParams("getCalendarInfo").getString("calendarDetailId"));
        assertEquals("2026-12-18 10:00", ((TextView) app.view("schedule_once_start_time")).getText().toString());
        assertEquals("2026-12-18 12:00", ((TextView) app.view("schedule_once_end_time")).getText().toString());
        assertEquals("30 minutes", ((TextView) app.view("remind_setting_task_start_before")).getText().toString());

        app.click("schedule_content");                        // the field takes the first tap as focus
        // content fills and confirms the content screen; afterwards the detail screen must be back
        // on top with the new text in its field.
        ScheduleCreateActivityTest.content(app, "Customer visit, bring the contract");
        assertEquals(ScheduleDetailActivity.class, app.top().getClass());
        assertEquals("Customer visit, bring the contract", ((TextView) app.view("schedule_content")).getText().toString());
    }

    @Test
    public void doneFinishesTheScheduleAndTheListSyncsAgain() throws Exception {
        AppDriver app = openCustomerVisit();
        // Counts the server calls made so far, so that only calls made after finishing are
        // searched for a fresh list sync.
        int syncs = StandInServer.calls().size();
        MeetingPage.bottom(app, app.top().getString(R.string.scheduleFinish));
        assertEquals("CAL004", MeetingPage.lastParams("finishCalendar").getString("calendarDetailId"));
        // Finishing closes the detail and returns to the list screen, which must then request its
        // calendar list again.
        assertEquals(ScheduleShowListActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskSubmitSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.calls().subList(syncs, StandInServer.calls().size()).stream()
                .anyMatch(call -> call.startsWith("getCalendarList ")));
    }

    @Test
    public void theArrowUnderTheTimesShowsAndHidesTheImportantSection() throws Exception {
        AppDriver app = openCustomerVisit();
        // The same arrow both opens and closes the section, so a second tap must bring it back to
        // GONE.
        app.click("schedule_once_end_time_layout_sign");
        assertEquals(View.VISIBLE, app.view("schedule_important_show_hidden_layout").getVisibility());
        app.click("schedule_once_end_time_layout_sign");
        assertEquals(View.GONE, app.view("schedule_important_show_hidden_layout").getVisibility());
    }
}
