package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceUndertakeReportApplyTest {

    @After
    public void generalWorkflows() {
        App.traceMark = 0;
    }

    @Test
    public void theResultOfAnUndertakenDocumentIsReported() throws Exception {
        AppDriver app = open("T0602", 5);
        App.traceMark = 2; // a received document
        app = open("T0602", 5);
        more(app, app.top().getString(R.string.traceUndertakeReport));
        System.out.println("TOP " + app.top().getClass());
        app.type("create_content", "Budgets of all departments are in.").click("right_part");
        System.out.println("TOP " + app.top().getClass());
        later();
        app.click("right_part");
        System.out.println("CALL " + StandInServer.lastCall("saveUnderTakeReport") + " TOAST " + toast() + " TOP " + app.top().getClass());
    }
}
