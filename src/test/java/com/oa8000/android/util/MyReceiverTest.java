/*
 * Sends push payloads through the driver and checks which screen each link type opens and what it
 * receives. Message pushes open the message and clear it on the server. Trace pushes open the
 * cooperate detail or, with a phone form, the cloud wait form, each with its own wait flag. A
 * trace pushed without traceFlag opens the password recheck screen, while meeting and chat pushes
 * open their screens. A push after signing out opens the welcome screen instead.
 */
package com.oa8000.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.login.activity.WelcomeActivity;
import com.oa8000.android.meeting.activity.MeetingDetailActivity;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.trace.activity.TraceCooperateDetailActivity;
import com.oa8000.android.trace.activity.TraceRecheckPsForPushActivity;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped push notification (the push stand-in's broadcast) opens the item it links to. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /** Sends the push and waits (at most 10 s) for the screen it should open. */
    private static Activity push(AppDriver app, String extra, Class<? extends Activity> screen) throws Exception {
        app.push(extra);
        // Settles one second at a time for at most 10 rounds and stops early once the expected
        // screen is on top.
        for (int i = 0; i < 10 && app.top().getClass() != screen; i++) {
            app.settle(1000);
        }
        // Returns whatever is on top even when the wait ran out, so the caller's assertEquals
        // reports the wrong screen.
        return app.top();
    }

    @Test
    public void aMessagePushOpensTheMessage() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Activity top = push(app, "{\"linkType\":\"1\",\"linkId\":\"MSG0001\"}", MessageDetailActivity.class);
        assertEquals(MessageDetailActivity.class, top.getClass());
        assertEquals("MSG0001", top.getIntent().getStringExtra("msgId"));
        // Opening a pushed message also removes its system message on the server.
        assertTrue(StandInServer.lastCall("delMsgSystemMsg").contains("MSG0001"));
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Activity trace = push(app, "{\"linkType\":\"2\",\"linkId\":\"TR0001\",\"traceFlag\":\"true\"}", TraceCooperateDetailActivity.class);
        assertEquals(TraceCooperateDetailActivity.class, trace.getClass());
        // The trace push with traceFlag opens the detail screen with wait flag 2, while the read
        // push below uses flag 4.
        assertEquals(2, trace.getIntent().getIntExtra("waitFlg", 0));
        Activity read = push(app, "{\"linkType\":\"3\",\"linkId\":\"TR0002\",\"hasPhoneForm\":\"true\"}", TraceCloudNewWaitActivity.class);
        assertEquals(TraceCloudNewWaitActivity.class, read.getClass());
        assertEquals(4, read.getIntent().getIntExtra("waitFlg", 0));
        Activity meeting = push(app, "{\"linkType\":\"4\",\"linkId\":\"MT0001\"}", MeetingDetailActivity.class);
        assertEquals(MeetingDetailActivity.class, meeting.getClass());
        assertEquals("MT0001", meeting.getIntent().getStringExtra("meetingId"));
        assertEquals(ChatMainActivity.class, push(app, "{\"linkType\":\"5\",\"linkId\":\"U0002\"}", ChatMainActivity.class).getClass());
    }

    @Test
    public void aTraceThatNeedsThePasswordAsksForItFirst() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // This push has no traceFlag, and its link id reaches the recheck screen through the id
        // extra.
        Activity top = push(app, "{\"linkType\":\"2\",\"linkId\":\"TR0009\"}", TraceRecheckPsForPushActivity.class);
        assertEquals(TraceRecheckPsForPushActivity.class, top.getClass());
        assertEquals("TR0009", top.getIntent().getStringExtra("id"));
    }

    @Test
    public void signedOutAPushStartsTheAppInstead() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // Backing out of the home page and confirming the dialog signs out, after which the push
        // lands on the welcome screen.
        app.back().click("btn_dialog_ok").settle(1000);
        app.push("{\"linkType\":\"1\",\"linkId\":\"MSG0002\"}");
        assertEquals(WelcomeActivity.class, app.top().getClass());
    }
}
