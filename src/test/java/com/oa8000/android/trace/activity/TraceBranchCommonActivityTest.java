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
public class TraceBranchCommonActivityTest {

    @Test
    public void agreeOnABranchSendsTheChosenStep() throws Exception {
        AppDriver app = open("T1001", 2);
        approve(app);
        assertTrue(StandInServer.lastCall("saveTraceMind").contains("\"traceInstanceIndexId\": \"T1001\", \"state\": \"0\", \"traceMind\": \"Agreed\""));
        assertEquals(TraceBranchCommonActivity.class, app.top().getClass());
        tapRow(app, "trace_branch_list_view", 0, "select_step_layout");
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("saveTraceMindByStep").contains("\\\"tracePathDetailId\\\":\\\"PD01\\\""));
        assertEquals("Sent to the chosen steps.", toast());
        assertTrue(app.top().getClass() != TraceDetailActivity.class);
    }

    @Test
    public void aBranchIsNotSentWithoutItsStepOrItsPeople() throws Exception {
        AppDriver app = open("T1001", 2);
        approve(app);
        long sent = StandInServer.count("saveTraceMindByStep");
        later();
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectStep), toast());
        tapRow(app, "trace_branch_list_view", 1, "select_step_layout"); // "General manager" needs its people
        later();
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), toast());
        assertEquals(sent, StandInServer.count("saveTraceMindByStep"));
        assertEquals(TraceBranchCommonActivity.class, app.top().getClass());
    }
}
