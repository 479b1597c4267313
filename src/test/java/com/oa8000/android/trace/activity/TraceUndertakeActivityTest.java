/*
 * Opens record T0601, whose right button reads as the to-do action, and follows it to the
 * undertake screen. There it types an opinion, finishes, and confirms the dialog. It then checks
 * that the saved request names the record and ends with the typed opinion, that the toast appears,
 * and that neither the undertake nor the detail screen is left on top.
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
public class TraceUndertakeActivityTest {

    @Test
    public void anUndertakenRecordIsReportedDone() throws Exception {
        AppDriver app = open("T0601", 5);
        // The right button's label shows which action this record offers, and that action decides
        // the screen the click opens.
        assertEquals(app.top().getString(R.string.traceTodo), ((TextView) app.view("right_part")).getText().toString());
        app.click("right_part");
        page(app, "");
        assertEquals(TraceUndertakeActivity.class, app.top().getClass());
        app.type("edit_undertake_opinion", "Hall booked for June 20.");
        later();
        app.click("trace_take_finish").click("btn_dialog_ok");
        String call = StandInServer.lastCall("saveTraceMindByUndertake");
        // The opinion is the last field of the request, so endsWith pins it to the very end of the
        // JSON body.
        assertTrue(call, call.contains("\"traceInstanceIndexId\": \"T0601\"") && call.endsWith("\"Hall booked for June 20.\"}"));
        assertEquals("Undertaken.", toast());
        // After finishing, both screens are closed, so the stack returns past the detail page.
        assertTrue(app.top().getClass() != TraceUndertakeActivity.class && app.top().getClass() != TraceDetailActivity.class);
    }
}
