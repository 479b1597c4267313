package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TraceUndertakeReportApplyTest {

    /**
     * App.traceMark is static and is set inside the test, so it is reset here to keep it from
     * leaking into later tests in the same JVM.
     */
    @After
    public void generalWorkflows() {
        App.traceMark = 0;
    }

    @Test
    public void theResultOfAnUndertakenDocumentIsReported() throws Exception {
        App.traceMark = 2; // a received document
        AppDriver app = open("T0602", 5);
        more(app, app.top().getString(R.string.traceUndertakeReport));
        assertEquals(NewContentActivity.class, app.top().getClass()); // T0602 has no report yet: a new one opens on its editor
        app.type("create_content", "Budgets of all departments are in.").click("right_part");
        assertEquals(TraceUndertakeReportApply.class, app.top().getClass());
        assertEquals("Budgets of all departments are in.", ((TextView) app.view("content_detail")).getText().toString());
        later();
        app.click("right_part");
        // The server receives the report text as Base64 of its UTF-8 bytes, so the expected value
        // is built the same way rather than written out.
        String sent = Base64.getEncoder().encodeToString("Budgets of all departments are in.".getBytes("UTF-8"));
        assertTrue(StandInServer.lastCall("saveUnderTakeReport").contains("\"traceIndexId\": \"T0602\", \"content\": \"" + sent + "\""));
        assertEquals(app.top().getString(R.string.traceSendSuccess), toast());
        // A successful send closes both the apply screen and the editor, so the detail page is on
        // top again.
        assertEquals(TraceDetailActivity.class, app.top().getClass());
    }
}
