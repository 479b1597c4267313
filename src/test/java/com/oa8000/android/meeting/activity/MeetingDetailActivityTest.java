/*
 * Drives the meeting detail screen under Robolectric. detail() signs in through
 * MeetingPage.meetings(), switches the list through the title menu when needed, taps a meeting row
 * and checks that the detail screen is on top; the other tests here and
 * MeetingSummaryCreateActivityTest start from it. Each test then acts through the bottom menu or
 * the activity itself. It judges the result from what StandInServer recorded (read through
 * lastParams), from the latest toast and from the activity that ends on top.
 */
package com.oa8000.android.meeting.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static com.oa8000.android.meeting.activity.MeetingPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class MeetingDetailActivityTest {

    /** Opens the meeting list (the tab at this position of the title menu) and taps the meeting with this topic. */
    static AppDriver detail(int tab, String topic) throws Exception {
        AppDriver app = MeetingPage.meetings();
        // Tab 0 is the list the screen opens with, so the title menu is used only for other
        // positions; MeetingShowListTest shows tab 1 as the list of meetings the user attends.
        if (tab != 0) {
            app.click("navigation");                          // the title opens its menu
            app.item("navigation_list_view", tab);
        }
        MeetingPage.row(app, "meeting_show_list", topic);
        // Opening the detail loads it from the server, so the driver waits before checking which
        // activity is on top.
        app.settle(1500);
        assertEquals(MeetingDetailActivity.class, app.top().getClass());
        return app;
    }

    /**
     * Strings are resolved through the top activity, so the assertions follow the app's own
     * resources rather than fixed words.
     */
    private static String text(AppDriver app, int id) {
        return app.top().getString(id);
    }

    @Test
    public void receiptDeclinesTheInvitationWithAMemo() throws Exception {
        AppDriver app = detail(0, "Weekly sales review");
        // texts() flattens every text view of the bottom bar, so this check holds whichever slot
        // the cancel entry would use.
        assertFalse(texts(app.view("bottom_menu_layout_change")).contains(text(app, R.string.meetingCancel)));  // not its creator
        MeetingPage.bottom(app, text(app, R.string.meetingReceipt));
        assertEquals(MeetingReceiptActivity.class, app.top().getClass());
        // The receipt screen opens with the memo of the earlier answer already filled in.
        assertEquals("I will join by phone.", ((TextView) app.view("receipt_content")).getText().toString());
        app.click("join_metting_layout");                     // attending -> not attending
        app.type("receipt_content", "Sorry, I am travelling.");
        // The calls made so far are counted, so the last check looks only at requests sent after
        // saving.
        int loads = StandInServer.calls().size();
        app.click("right_part");

        JSONObject saved = lastParams("saveReceipt");
        assertEquals("MEETING002", saved.getString("meetingId"));
        assertEquals("RECEIPT002", saved.getString("eoReceiptId"));
        // The receipt flag "0" matches the answer toggled to not attending; the next test sends
        // "1" after toggling to attending.
        assertEquals("0", saved.getString("receipt"));
        assertEquals("Sorry, I am travelling.", saved.getString("memo"));
        assertEquals(text(app, R.string.meetingReceiveSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(MeetingDetailActivity.class, app.top().getClass());
        // Back on the detail screen, the meeting is reloaded, and the getMeetingInfo call must
        // fall among the calls made after saving.
        assertTrue(StandInServer.calls().subList(loads, StandInServer.calls().size()).toString().contains("getMeetingInfo"));
    }

    @Test
    public void aRefusedReceiptShowsTheServersMessageAndStays() throws Exception {
        AppDriver app = detail(1, "Office safety training");
        MeetingPage.bottom(app, text(app, R.string.meetingReceipt));
        app.click("join_metting_layout");                     // not attending (last answer) -> attending
        app.click("right_part");
        assertEquals("1", lastParams("saveReceipt").getString("receipt"));
        // The server's refusal text is shown as it came, and the receipt screen stays open so the
        // answer can still be changed.
        assertTrue(ShadowToast.showedToast("Receipts for this meeting are closed."));
        assertEquals(MeetingReceiptActivity.class, app.top().getClass());
    }

    @Test
    public void theCreatorCancelsAWaitingMeeting() throws Exception {
        AppDriver app = detail(0, "Product planning meeting");
        assertEquals("Meeting room A", ((TextView) app.view("meeting_place")).getText().toString());
        // The creator sees a cancel entry, and tapping it sends the meeting's id as a one-entry
        // meetingIndexIdList.
        MeetingPage.bottom(app, text(app, R.string.meetingCancel));
        assertEquals("MEETING001", lastParams("cancelMeetingIndex").getString("meetingIndexIdList"));
        assertEquals(text(app, R.string.meetingCancelSuccess), ShadowToast.getTextOfLatestToast());
        // After cancelling, the bottom menu is rebuilt without the cancel entry.
        assertFalse(texts(app.view("bottom_menu_layout_change")).contains(text(app, R.string.meetingCancel)));
    }

    @Test
    public void followingSendsTheMeetingToTheFollowList() throws Exception {
        AppDriver app = detail(0, "Product planning meeting");
        // no entry of the screen's menu leads here: the screen's own follow action is called
        ((MeetingDetailActivity) app.top()).setAttention();
        // The follow request finishes only after the driver waits, so the recorded call is read
        // after settling.
        app.settle(1000);
        JSONObject followed = lastParams("createConcernList");
        assertEquals("MEETING001", followed.getString("linkIdList"));
        // linkType names the kind of record that is followed, here a meeting index.
        assertEquals("HiDbMeetingIndex", followed.getString("linkType"));
        assertEquals(text(app, R.string.commonConcernSuccess), ShadowToast.getTextOfLatestToast());
    }
}
