/*
 * Drives a cooperation's step-back from its detail screen through the back-step chart screen under
 * Robolectric. It then checks the server call, the toast and the screen that follows.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateBackStepCommonActivityTest {

    /** Step back: the step chosen on the back chart and the "stop" choice go to the server. */
    @Test
    public void chosenStepIsSentBackAndTheListReturns() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceBack);
        assertEquals(TraceCooperateBackStepCommonActivity.class, app.top().getClass());
        WebView chart = TracePage.web(app, "trace_webview");
        // The chart page is addressed by the cooperation opened in cooperateDetail, so the id
        // T1004 must reach the URL.
        assertTrue(TracePage.lastJs(chart).endsWith("/OAapp/coop/back.html?id=T1004"));

        // The chart reports a step as "id@name". From "N1@Zhang Wei" the screen shows Zhang Wei
        // and keeps N1, which is sent as backToStepId.
        TracePage.alert(app, chart, "N1@Zhang Wei");
        assertEquals("Zhang Wei", ((TextView) app.view("trace_select_step")).getText().toString());
        app.click("trace_stop");
        TracePage.dialogOk(app);
        app.settle(1500);

        String call = StandInServer.lastCall("backStepForCoord");
        // trace_stop must give backType 1. The call is the failure message, so a mismatch shows
        // the whole request.
        assertTrue(call, call.contains("\"backToStepId\": \"N1\"") && call.contains("\"backType\": \"1\""));
        assertEquals("Sent back.", ShadowToast.getTextOfLatestToast());
        assertEquals(TraceShowList.class, app.top().getClass());
    }
}
