/*
 * Forwards two records from the waiting list. A long press starts choosing, rows 1 and 2 are
 * chosen and the Forward button opens the forward screen. One person is picked and a message is
 * typed through the content screen. The test then checks the relay request, the toast and the
 * return to the list.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceRevertActivityTest {

    @Test
    public void theChosenRecordsAreForwardedWithAMessage() throws Exception {
        AppDriver app = TraceShowListTest.list(0, null);
        app.longPress("trace_show_list", 1); // a long press starts choosing records
        app.item("trace_show_list", 1).item("trace_show_list", 2);
        later();
        app.click("first_third_part"); // "Forward"
        assertEquals(TraceRevertActivity.class, app.top().getClass());
        pick(app, "choose_revert_layout", 1);
        app.click("revert_msg").click("revert_msg"); // the first tap only focuses the field
        app.type("create_content", "Please check these two").click("right_part");
        // The typed message comes back into revert_msg before it is sent.
        assertEquals("Please check these two", ((TextView) app.view("revert_msg")).getText().toString());
        later();
        app.click("sure_layout");
        // Record ids keep list order with a trailing semicolon, and the message is sent as
        // otherData.
        assertTrue(StandInServer.lastCall("relayTraceList").contains("\"traceIdList\": \"T1001;T1002;\", \"relayUserIdList\": \"U005\", \"otherData\": \"Please check these two\""));
        assertEquals(app.top().getString(R.string.traceRevertSendSuccess), toast());
        assertEquals(TraceShowList.class, app.top().getClass());
    }
}
