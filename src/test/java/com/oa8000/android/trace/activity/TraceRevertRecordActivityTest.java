/*
 * From the approval record of T1001, switches through the navigation list to the forwarding record
 * screen and waits for the forwardings. It then opens the third row and takes that forwarding
 * back.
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
public class TraceRevertRecordActivityTest {

    @Test
    public void theForwardingsOfARecordAreListedAndOneIsTakenBack() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceApproveRecord));
        later();
        // Row 1 of the navigation list leads to the forwarding record screen.
        app.click("navigation").item("navigation_list_view", 1);
        assertEquals(TraceRevertRecordActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getRelayTraceList").contains("\"indexId\": \"T1001\""));
        app.settleUntil(() -> texts(app.view("trace_show_list")).contains("|Zhang Wei|"), 5000); // the forwardings come in
        String rows = texts(app.view("trace_show_list"));
        // Two forwardings of the same record, one to Li Na and one to Zhang Wei, must both be
        // listed.
        assertTrue(rows, rows.contains("|Leave request: Zhang Wei, 3 days|Li Na|") && rows.contains("|Leave request: Zhang Wei, 3 days|Zhang Wei|"));
        // Row 2 is the forwarding whose content and id FD02 are checked next.
        app.item("trace_show_list", 2);
        assertEquals(TraceRevertRecordDetailActivity.class, app.top().getClass());
        later();
        assertEquals("For your records.", ((TextView) app.view("trace_content")).getText().toString());
        assertEquals(app.top().getString(R.string.traceRegain), ((TextView) app.view("fir_first_part_text")).getText().toString());
        app.click("first_first_part");
        assertTrue(StandInServer.lastCall("actCallBackRelayData").contains("FD02"));
        // After the take-back, the same button shows traceRegained instead of traceRegain.
        assertEquals(app.top().getString(R.string.traceRegained), ((TextView) app.view("fir_first_part_text")).getText().toString());
    }
}
