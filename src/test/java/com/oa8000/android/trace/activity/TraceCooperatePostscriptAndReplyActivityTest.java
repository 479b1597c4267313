/*
 * Covers the postscript-and-reply screen of a cooperation, opened from the detail's fourth part or
 * started with intent extras. The first test writes a postscript, switches to the replies tab and
 * answers one reply through TraceReplyCreateActivity. The second starts a new cooperation's list.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperatePostscriptAndReplyActivityTest {

    /** Postscripts and replies of the cooperation: list, write a postscript, answer a reply. */
    @Test
    public void postscriptIsWrittenAndAReplyAnswered() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        app.click("trace_forth_part");
        assertEquals(TraceCooperatePostscriptAndReplyActivity.class, app.top().getClass());
        ListView list = (ListView) app.view("trace_reply_list");
        assertEquals(2, list.getCount());
        // Both rows come from the server for T1004, and row 0's reply_content holds the first
        // postscript's text.
        assertEquals("Budget looks fine to me.", ((TextView) list.getChildAt(0).findViewById(app.id("reply_content"))).getText().toString());

        // The same right_part id first starts a postscript and then saves it on the create screen.
        app.click("right_part");
        app.type("create_content", "Approved by the team leads");
        app.click("right_part");
        app.settle(600);
        String call = StandInServer.lastCall("savePostscript");
        assertTrue(call, call.contains("T1004"));
        assertEquals(app.top().getString(R.string.commonSaveSuccess), ShadowToast.getTextOfLatestToast());

        app.click("reply_title_4"); // a forwarded form: old postscripts, old replies, postscripts, replies
        // Tab 4 loads replies, which the request marks with listType mind.
        assertTrue(StandInServer.lastCall("getAllPostscriptAndMind").contains("\"listType\": \"mind\""));
        list = (ListView) app.view("trace_reply_list");
        // Row 1's reference part starts the reply. saveMindReply ties it to that row's mind id,
        // MD02.
        list.getChildAt(1).findViewById(app.id("reply_reference_layout")).performClick();
        app.settle(600);
        assertEquals(TraceReplyCreateActivity.class, app.top().getClass());
        app.type("create_content", "Transport is 80 more");
        app.click("right_part");
        app.settle(600);
        call = StandInServer.lastCall("saveMindReply");
        assertTrue(call, call.contains("\"MD02\"") && call.contains("Transport is 80 more"));
        // Saving the reply closes the create screen back to this list.
        assertEquals(TraceCooperatePostscriptAndReplyActivity.class, app.top().getClass());
    }

    /** A new cooperation that no one may answer yet still lists its postscripts and stops loading. */
    @Test
    public void postscriptsLoadWhenNoOneMayReply() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // as the new cooperation's form opens it; the server names no one for C3002
        app.start(TraceCooperatePostscriptAndReplyActivity.class, new Intent().putExtra("traceInstanceIndexId", "C3002")
                .putExtra("isRevertFlg", false).putExtra("newPostscript", true));
        // With isRevertFlg false and newPostscript true, both postscripts still list.
        assertEquals(2, ((ListView) app.view("trace_reply_list")).getCount());
        assertTrue(app.view("progress_bar_layout").getVisibility() != View.VISIBLE);
    }
}
