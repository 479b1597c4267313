/*
 * Writes and sends a summary for a finished meeting. The meeting's detail screen opens
 * MeetingSummaryCreateActivity with the topic and start time filled in; the test picks the end
 * time, types the content and saves, which asks for confirmation. It then checks the
 * saveMeetingSummary parameters, the success toast, and that the detail screen is back and
 * reloaded.
 */
package com.oa8000.android.meeting.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingSummaryCreateActivityTest {

    @Test
    public void summaryOfAFinishedMeetingIsSent() throws Exception {
        AppDriver app = MeetingDetailActivityTest.detail(0, "Quarterly sales kickoff");
        MeetingPage.bottom(app, app.top().getString(R.string.meetingDetailNewSummary));
        assertEquals(MeetingSummaryCreateActivity.class, app.top().getClass());
        assertEquals("Quarterly sales kickoff", ((TextView) app.view("theme_detail")).getText().toString());
        // Only the end time is picked; the start comes from the meeting.
        assertEquals("2026-12-03 09:00", ((TextView) app.view("start_time_detail")).getText().toString());
        MeetingPage.time(app, "end_time_detail", "2026-12-03 10:30");
        app.type("content_detail", "Targets agreed for each region.");
        app.click("right_part");
        // The calls are counted after save is tapped and before confirming, so the reload check
        // covers only calls from confirming onward.
        int loads = StandInServer.calls().size();
        app.click("btn_dialog_ok");

        JSONObject sent = lastParams("saveMeetingSummary");
        assertEquals("MEETING007", sent.getString("meetingIndexId"));
        assertEquals("Targets agreed for each region.", sent.getString("meetingSummary"));
        assertEquals("1", sent.getString("sendFlg"));
        // The picked date-time is split: the date and the end time go out as separate fields, such
        // as "10:30" taken from the picked "2026-12-03 10:30".
        assertEquals("2026-12-03", sent.getString("startDate"));
        assertEquals("10:30", sent.getString("endTime"));
        assertEquals(app.top().getString(R.string.commonSendSuccess), ShadowToast.getTextOfLatestToast());
        // After sending, the screen returns to the detail, which reloads the meeting.
        assertEquals(MeetingDetailActivity.class, app.top().getClass());
        assertTrue(StandInServer.calls().subList(loads, StandInServer.calls().size()).toString().contains("getMeetingInfo"));
    }
}
