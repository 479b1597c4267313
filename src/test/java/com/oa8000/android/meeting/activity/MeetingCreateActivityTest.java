/*
 * Robolectric tests of creating a meeting in MeetingCreateActivity, using MeetingPage helpers to
 * open the list, set times, pick popup rows and read the last JSON params sent per call. Saving
 * first sends checkMeetingDate, whose answer shows a dialog. Only confirming that dialog sends
 * sendMeetingIndex, after which the list screen returns with a save toast. The screen's own checks
 * on topic, room, attendees and time order come first, in that order, and stop before any server
 * call. Times are set a year ahead so the start is never in the past.
 */
package com.oa8000.android.meeting.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MeetingCreateActivityTest {

    /** Opens the new meeting screen from the list; the workflow path chooser it opens first is left. */
    private static AppDriver newMeeting() throws Exception {
        AppDriver app = MeetingPage.meetings();
        app.click("right_part_img_layout");
        app.back();
        assertEquals(MeetingCreateActivity.class, app.top().getClass());
        return app;
    }

    /** A time a year from now (the screen refuses a start in the past), at this hour plus hours. */
    private static String nextYear(int hours) {
        // At 14:37 with hours 2 the result is next year's date at "16:00", because the format
        // drops the minutes; hours that cross midnight move the date as well.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.YEAR, 1);
        time.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("yyyy-MM-dd HH:00").format(time.getTime());
    }

    /** Waits, up to 5 s, for the server's date check to answer with its dialog. */
    private static void answered(AppDriver app) throws InterruptedException {
        app.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    /**
     * Opens the attendee picker, taps each given position of the waiting list, then confirms with
     * the header button.
     */
    private static void people(AppDriver app, int... rows) throws InterruptedException {
        app.click("conventioneer_choose_layout");
        for (int row : rows) {
            app.item("wait_selected_per_list", row);
        }
        app.click("right_part");
    }

    @Test
    public void newMeetingWithRoomResourcesAndPeopleIsSent() throws Exception {
        AppDriver app = newMeeting();
        app.type("theme_detail", "Budget meeting");
        MeetingPage.time(app, "start_time_detail", nextYear(0));
        MeetingPage.time(app, "end_time_detail", nextYear(2));
        app.click("room_detail");
        MeetingPage.popup(app, 1);                            // Meeting room B
        app.click("resource_preparation");
        MeetingPage.popup(app, 0, 2);                         // projector, video call set
        MeetingPage.popupOk(app);
        people(app, 2, 3);                                    // Li Na, Wang Wei
        assertEquals("Meeting room B", ((TextView) app.view("room_detail")).getText().toString());
        assertTrue(MeetingPage.texts(app.view("conventioneer")).contains("Wang Wei"));

        app.click("right_part");
        answered(app);
        // Attendee ids are joined with a leading and trailing semicolon, so rows 2 and 3 give
        // ";U002;U003;".
        assertEquals(";U002;U003;", lastParams("checkMeetingDate").getString("userIdList"));
        assertEquals(nextYear(0), lastParams("checkMeetingDate").getString("startDate"));
        // Nothing is sent before the dialog is confirmed.
        assertNull(StandInServer.lastCall("sendMeetingIndex"));
        app.click("btn_dialog_ok");
        JSONObject sent = lastParams("sendMeetingIndex");
        assertEquals("Budget meeting", sent.getString("topic"));
        assertEquals("ROOM002", sent.getString("meetingRoomId"));
        // Resource rows 0 and 2 give "RES001;RES003;", with only a trailing semicolon, unlike the
        // attendee list.
        assertEquals("RES001;RES003;", sent.getString("resourceIdList"));
        assertEquals(";U002;U003;", sent.getString("userIdList"));
        // Date and time are sent as separate fields and are joined here for the comparison.
        assertEquals(nextYear(0), sent.getString("startDate") + " " + sent.getString("startTime"));
        assertEquals(nextYear(2), sent.getString("endDate") + " " + sent.getString("endTime"));
        assertEquals(MeetingShowList.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.commonSaveSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingTopicRoomOrPeopleAndAnEndBeforeTheStartAreRefused() throws Exception {
        AppDriver app = newMeeting();
        app.click("right_part");
        assertEquals(app.top().getString(R.string.meetingInputTopic), ShadowToast.getTextOfLatestToast());
        app.type("theme_detail", "Budget meeting");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.meetingPleaseSectMeetingRoom), ShadowToast.getTextOfLatestToast());
        app.click("room_detail");
        MeetingPage.popup(app, 0);
        app.click("right_part");
        assertEquals(app.top().getString(R.string.meetingSectAttendance), ShadowToast.getTextOfLatestToast());
        people(app, 2);
        // The start is set two hours after the end, to trigger the order check.
        MeetingPage.time(app, "start_time_detail", nextYear(3));
        MeetingPage.time(app, "end_time_detail", nextYear(1));
        app.click("right_part");
        assertEquals(app.top().getString(R.string.meetingStartTimeCannotMoreThanEndTime), ShadowToast.getTextOfLatestToast());
        // None of the refusals reached the server's date check.
        assertNull(StandInServer.lastCall("checkMeetingDate"));
    }

    @Test
    public void aBusyAttendeeIsReportedBeforeSendingAnyway() throws Exception {
        AppDriver app = newMeeting();
        app.type("theme_detail", "Budget meeting");
        MeetingPage.time(app, "start_time_detail", nextYear(0));
        MeetingPage.time(app, "end_time_detail", nextYear(2));
        app.click("room_detail");
        MeetingPage.popup(app, 0);
        people(app, 5);                                       // Zhao Min is busy then
        app.click("right_part");
        answered(app);
        // The dialog reports the busy attendee but still offers to send, and confirming sends the
        // meeting with that attendee.
        assertTrue(MeetingPage.texts(app.view("txt_dialog_message")).contains(app.top().getString(R.string.commonSureToResend)));
        app.click("btn_dialog_ok");
        assertEquals(";U006;", lastParams("sendMeetingIndex").getString("userIdList"));
    }

    /** A meeting sent for approval whose reply carries no step buttons still opens, read-only. */
    @Test
    public void aMeetingForApprovalWithoutStepButtonsOpens() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Intent intent = new Intent().putExtra("meetingId", "MEETING008").putExtra("type", "trace");
        app.start(MeetingCreateActivity.class, intent).settle(2000);
        assertEquals(MeetingCreateActivity.class, app.top().getClass());
        assertEquals("Budget review", ((TextView) app.view("theme_detail")).getText().toString());
    }
}
