/*
 * Covers the countersign screen reached by approving T1005. One test picks two people, then checks
 * the joined names, the request and the toast. The other confirms with nobody picked and expects a
 * refusal that keeps the screen open.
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
public class TraceFromAllCommonActivityTest {

    @Test
    public void aCounterSignStepGoesToEveryoneChosen() throws Exception {
        AppDriver app = open("T1005", 2);
        approve(app);
        assertEquals(TraceFromAllCommonActivity.class, app.top().getClass());
        pick(app, "lativeLayout4", 1, 2);
        // Picker rows 1 and 2 give these two names in pick order, each followed by a semicolon.
        assertEquals("Chen Jie;Li Na;", ((TextView) app.view("choose_approver")).getText().toString());
        app.click("sure_layout").click("btn_dialog_ok");
        // The selected ids keep the same order and trailing semicolon as the names shown above:
        // U005, then U002.
        assertTrue(StandInServer.lastCall("saveTraceMindByUser").contains("\"traceInstanceIndexId\": \"T1005\", \"traceMind\": \"Agreed\", \"selectUserId\": \"U005;U002;\""));
        assertEquals("Sent to the chosen people.", toast());
    }

    @Test
    public void nobodyChosenIsRefused() throws Exception {
        AppDriver app = open("T1005", 2);
        approve(app);
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), toast());
        // The refusal leaves the countersign screen on top instead of returning to the detail
        // screen.
        assertEquals(TraceFromAllCommonActivity.class, app.top().getClass());
    }
}
