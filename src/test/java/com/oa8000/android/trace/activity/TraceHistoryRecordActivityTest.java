package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceHistoryRecordActivityTest {

    @Test
    public void theHandlingHistoryShowsEachStep() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceApproveRecord));
        assertEquals(TraceHistoryRecordActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("recordShow").contains("T1001"));
        assertEquals("Leave request: Zhang Wei, 3 days", ((TextView) app.view("tv_padr_title")).getText().toString());
        ViewGroup steps = (ViewGroup) app.view("trace_history_steps");
        System.out.println("STEPS " + steps.getChildCount() + " " + ((TextView) steps.getChildAt(1).findViewById(app.id("tv_pasi_approver"))).getText());
    }
}
