/*
 * Test of the parallel-steps screen that approving trace T1008 opens: confirming with no step
 * chosen is refused with a prompt, then one step is chosen and sent.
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
public class TraceComplicatingCommonActivityTest {

    @Test
    public void parallelStepsSendTheChosenSteps() throws Exception {
        AppDriver app = open("T1008", 2);
        approve(app);
        assertEquals(TraceComplicatingCommonActivity.class, app.top().getClass());
        later();
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectStep), toast());
        tapRow(app, "trace_branch_list_view", 0, "select_step_layout");
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        // The trace id and opinion are plain fields, while selectedSteps is a JSON array inside a
        // string, so its inner quotes appear escaped; PD01 is the step of row 0.
        assertTrue(StandInServer.lastCall("saveTraceMindByStep").contains("\"traceInstanceIndexId\": \"T1008\", \"traceMind\": \"Agreed\", \"selectedSteps\": \"[{\\\"tracePathDetailId\\\":\\\"PD01\\\""));
        assertEquals("Sent to the chosen steps.", toast());
    }
}
