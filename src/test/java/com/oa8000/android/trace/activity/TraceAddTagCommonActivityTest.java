/*
 * Tests of adding a person before or after a step of trace T1001, reached from the more menu
 * through TraceDetailActivityTest's helpers (open, more, page, pick, later, toast). One test sends
 * a complete addition and checks the saveTraceAdd request. The other confirms too early and sees
 * which missing field is reported first.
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
public class TraceAddTagCommonActivityTest {

    @Test
    public void aPersonIsAddedBeforeThisStep() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceAddPersonBefore));
        page(app, "Agreed");
        assertEquals(TraceAddTagCommonActivity.class, app.top().getClass());
        pick(app, "lativeLayout4", 1);
        app.click("add_tag_trace_method_layout");
        app.item("trace_branch_list_view", 0);
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        // The request names the picked person as U005, the before category and handling method 0,
        // which is row 0 of the method list.
        assertTrue(StandInServer.lastCall("saveTraceAdd").contains("\"traceInstanceIndexId\": \"T1001\", \"addUserIdList\": \"U005\", \"jqCategory\": \"before\", \"addTraceMethod\": \"0\""));
        assertEquals("The step was added.", toast());
    }

    @Test
    public void theWayOfHandlingMustBeChosen() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceAddPersonAfter));
        page(app, "Agreed");
        later();
        app.click("sure_layout");
        // With no person chosen, the person check reports first. Only after a person is picked is
        // the missing handling way reported, and the screen stays open in both cases.
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), toast());
        pick(app, "lativeLayout4", 1);
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.traceSectTraceWay), toast());
        assertEquals(TraceAddTagCommonActivity.class, app.top().getClass());
    }
}
