/*
 * Checks the meeting room detail screen. The room list is reached through the title menu of the
 * meeting list, and a room row opens MeetingRoomDetailActivity, whose header and booking list must
 * match the room and bookings answers. The day shown in taking_list_title is the date sent with
 * each getMeetingRoomTakingInfo request, and the forward and back buttons move it by one day.
 */
package com.oa8000.android.meeting.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static com.oa8000.android.meeting.activity.MeetingPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oa8000.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingRoomDetailActivityTest {

    @Test
    public void roomDetailShowsTheRoomAndTheBookingsOfEachDay() throws Exception {
        AppDriver app = MeetingPage.meetings();
        app.click("navigation");                              // the title opens its menu
        app.item("navigation_list_view", 5);                  // rooms
        MeetingPage.row(app, "meeting_show_list", "Meeting room A");
        app.settle(1500);
        assertEquals(MeetingRoomDetailActivity.class, app.top().getClass());
        // The tapped row's room id is what the detail screen requests.
        assertEquals("ROOM001", lastParams("getMeetingRoomInfo").getString("meetingRoomId"));
        assertEquals("Meeting room A", ((TextView) app.view("meeting_room_name")).getText().toString());
        assertEquals("12", ((TextView) app.view("room_capacity")).getText().toString());
        List<String> bookings = texts(app.view("meeting_room_detail_listview"));
        assertTrue(bookings.toString(), bookings.contains("Product planning meeting"));

        // The shown day is read rather than fixed, and LocalDate.parse needs it in yyyy-MM-dd
        // form; plusDays(1) also rolls over month ends, so the last day of a month steps to the
        // first of the next.
        String shown = ((TextView) app.view("taking_list_title")).getText().toString();
        assertEquals(shown, lastParams("getMeetingRoomTakingInfo").getString("date"));
        app.click("taking_forward");
        String next = LocalDate.parse(shown).plusDays(1).toString();
        assertEquals(next, ((TextView) app.view("taking_list_title")).getText().toString());
        assertEquals(next, lastParams("getMeetingRoomTakingInfo").getString("date"));
        // Stepping back returns to the first day and requests that day again.
        app.click("taking_back");
        assertEquals(shown, lastParams("getMeetingRoomTakingInfo").getString("date"));
    }
}
