/*
 * Checks the schedule list screen in three views after SchedulePage signs in and opens it: the day
 * view, the month view and another person's schedule. The day-view test also confirms that the
 * screen queries whether other calendars may be viewed, and that the More grid leads to the
 * meeting list. The month-view test picks a month and days, pages forward a month, then switches
 * back to the day view, which must show the day last chosen. The third test opens the title menu
 * and picks its second entry.
 */
package com.oa8000.android.schedule.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.meeting.activity.MeetingPage;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleShowListActivityTest {

    @Test
    public void dayViewShowsTheDailyScheduleOnEachDay() throws Exception {
        AppDriver app = SchedulePage.open();
        assertEquals(ScheduleShowListActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getCheckOtherCalendarFlg") != null);
        ViewPager pager = (ViewPager) app.view("viewPage");
        // More than one page must be built, so the loop proves that the daily entry repeats across
        // pages rather than sitting on one day.
        assertTrue(pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(texts(pager.getChildAt(i)).contains("Daily stand-up meeting"));
        }
        app.click("fifth_part");                              // More: the module grid
        app.tap("Meeting");
        assertEquals(MeetingShowList.class, app.top().getClass());
    }

    @Test
    public void monthViewShowsTheChosenDayAndTheDayViewFollows() throws Exception {
        AppDriver app = SchedulePage.open();
        app.click("left_part_schedule_day");
        app.settle(1500);
        SchedulePage.month(app, 2026, 12);
        // The title text is the check that the date dialog's choice took effect.
        assertEquals("2026年12月", ((TextView) app.view("toptext")).getText().toString().trim());
        SchedulePage.day(app, 18);
        List<String> day18 = texts(app.view("schedule_month_show_list"));
        assertTrue(day18.toString(), day18.contains("Customer visit at the north office"));
        assertTrue(day18.contains("Daily stand-up meeting"));
        // A later day without the visit must drop it from the list, which shows that the list
        // follows the tapped day.
        SchedulePage.day(app, 19);
        assertFalse(texts(app.view("schedule_month_show_list")).contains("Customer visit at the north office"));

        // Paging forward from month 12 must also roll the year over, as the title check below
        // shows.
        app.click("next_month");
        app.settle(1500);
        assertEquals("2027年1月", ((TextView) app.view("toptext")).getText().toString().trim());
        SchedulePage.day(app, 8);
        assertTrue(texts(app.view("schedule_month_show_list")).contains("Send the year-end summary"));

        app.click("left_part_schedule_day");
        app.settle(1500);
        // Back in the day view, the shown page must be the day picked in the month view, since it
        // carries that day's entry.
        assertTrue(texts(SchedulePage.dayPage(app)).contains("Send the year-end summary"));
    }

    @Test
    public void otherPeoplesViewShowsTheFirstPermittedPerson() throws Exception {
        AppDriver app = SchedulePage.open();
        app.click("navigation");                              // the title opens its menu
        // Row 1 of the title menu switches the view to another person; the first permitted
        // person's entries are then shown.
        app.item("navigation_list_view", 1);
        app.settle(2000);
        List<String> day = texts(SchedulePage.dayPage(app));
        assertTrue(day.toString(), day.contains("Check the warehouse stock"));
        // The signed-in user's daily entry must be absent, so the view changed owner instead of
        // merging both lists.
        assertFalse(day.contains("Daily stand-up meeting"));
    }
}
