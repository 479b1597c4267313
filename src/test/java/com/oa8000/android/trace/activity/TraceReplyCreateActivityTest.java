/*
 * Tests the reply screen's result. The first test builds a reply the way the postscript list
 * would: the first RemarkYesList entry of T1004, with its allowed recipients from TraceManager. It
 * types a reply and checks content, replyId, personId and isPushFlg. The second test starts with
 * no reply model and checks that a pushed reply needs a recipient, and that switching push off
 * lets the screen finish with isPushFlg 0.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oa8000.android.AppDriver;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceReplyCreateActivityTest {

    @Test
    public void aReplyIsHandedBackWithItsRecipients() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // the reply of a postscript as the postscript list hands it over, with who may be told
        TraceManager manager = new TraceManager(app.top());
        ReplyInforModel reply = manager.getAllPostscriptAndMind("T1004", "RemarkYesList").get(0);
        reply.setWaitSelectPersonList(manager.getAllowReplyPersons("T1004", ""));
        app.start(TraceReplyCreateActivity.class, new Intent().putExtra("replyInforModel", reply));
        Activity screen = app.top();
        app.type("create_content", "Transport cost added.").click("right_part");
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Transport cost added.", result.getStringExtra("content"));
        assertEquals("MD01", result.getStringExtra("replyId"));
        assertEquals("USER0003", result.getStringExtra("personId"));
        // With -1 as the default, a missing extra fails the check instead of passing as 0 or 1.
        assertEquals(1, result.getIntExtra("isPushFlg", -1));
    }

    @Test
    public void aPushedReplyNeedsARecipient() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(TraceReplyCreateActivity.class, new Intent());
        Activity screen = app.top();
        app.type("create_content", "Noted.").click("right_part");
        // Push starts on here, so with no recipient the screen refuses and stays open.
        assertEquals(screen.getString(R.string.traceSelectMsgPushPerson), toast());
        assertTrue(!screen.isFinishing());
        app.click("filed_switch_img_layout").click("right_part"); // push off
        assertTrue(screen.isFinishing());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("isPushFlg", -1));
    }
}
