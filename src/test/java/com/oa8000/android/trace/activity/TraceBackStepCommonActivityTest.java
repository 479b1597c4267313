/*
 * Test of sending trace T1001 back to an earlier step: the traceBack entry of the more menu, an
 * opinion typed on the page, then a choice among the two earlier steps that are listed.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceBackStepCommonActivityTest {

    @Test
    public void aStepIsSentBackToTheChosenEarlierStep() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceBack));
        page(app, "Please add the dates");
        assertEquals(TraceBackStepCommonActivity.class, app.top().getClass());
        assertEquals(2, ((ListView) app.view("trace_branch_list_view")).getCount());
        // item returns the driver, so the dialog's OK is chained. Row 0 is sent as selectUserId 1
        // together with the typed opinion.
        app.item("trace_branch_list_view", 0).click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("backStep").contains("\"traceInstanceIndexId\": \"T1001\", \"selectUserId\": \"1\", \"traceMind\": \"Please add the dates\""));
        assertEquals("Sent back to the chosen step.", toast());
    }
}
