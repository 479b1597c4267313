/*
 * Drives workflow T1007 from its detail screen through approval into the free-step setting screen,
 * picks one handler and checks both the request that is sent and the toast that is shown.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceFreeStepSettingCommonActivityTest {

    @Test
    public void aFreeStepGoesToTheChosenHandler() throws Exception {
        AppDriver app = open("T1007", 2);
        approve(app);
        // Approving T1007 must land on the free-step screen, because the clicks after this one
        // target that screen's views.
        assertEquals(TraceFreeStepSettingCommonActivity.class, app.top().getClass());
        pick(app, "lativeLayout4", 1);
        app.click("free_one_step_trace").click("sure_layout").click("btn_dialog_ok");
        String call = StandInServer.lastCall("saveTraceMindByFree");
        // Passing call as the message prints the whole request body if any of the three fields is
        // missing.
        assertTrue(call, call.contains("\"traceInstanceIndexId\": \"T1007\"") && call.contains("\"traceUserId\": \"U005\"")
                && call.contains("\"isAndMode\": \"1\""));
        assertEquals("Sent to the free step.", toast());
    }
}
