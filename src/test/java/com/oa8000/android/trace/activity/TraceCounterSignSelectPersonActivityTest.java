/*
 * Checks counter-sign on an ordinary workflow: the people picked from T1001's "more" panel go to
 * addTraceDetailBQForPhone. It uses the static helpers of TraceDetailActivityTest.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceCounterSignSelectPersonActivityTest {

    @Test
    public void theChosenPeopleAreAskedToSign() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceTalkAbout));
        assertEquals(TraceCounterSignSelectPersonActivity.class, app.top().getClass());
        pick(app, "lativeLayout4", 1, 2);
        app.click("sure_layout").click("btn_dialog_ok");
        // The form page's SUCCESSED alert must come before the call is made.
        alert(app);
        app.settle(1000);
        // Rows 1 and 2 become U005;U002; here, with no leading semicolon, unlike the chart
        // scripts.
        assertTrue(StandInServer.lastCall("addTraceDetailBQForPhone").contains("\"traceIndexId\": \"T1001\", \"userIdList\": \"U005;U002;\""));
        assertEquals("The counter-signers were added.", toast());
    }
}
