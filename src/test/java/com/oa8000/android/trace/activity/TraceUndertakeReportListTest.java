package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceUndertakeReportListTest {

    @After
    public void generalWorkflows() {
        App.traceMark = 0;
    }

    @Test
    public void aReportedResultAndItsRepliesAreShown() throws Exception {
        App.traceMark = 2;
        AppDriver app = open("T0601", 5);
        more(app, app.top().getString(R.string.traceUndertakeReport));
        assertEquals(TraceUndertakeReportList.class, app.top().getClass());
        System.out.println("CALL " + StandInServer.lastCall("getUnderTakeReportList") + " LIST " + ((ListView) app.view("trace_undertake_report_listview")).getCount());
        TraceDetailActivityTest.dump(app);
    }
}
