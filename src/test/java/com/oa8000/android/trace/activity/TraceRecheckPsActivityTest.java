/*
 * Covers the password check before a confidential record. openConfidential opens the waiting list,
 * checks that row 3 is T1003 and taps it. One test gives the right password and expects the detail
 * screen for T1003. The other gives a wrong one and expects the tracePsErr toast, then after two
 * more confirms the login screen.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceRecheckPsActivityTest {

    /** Taps the confidential record of the waiting list; it asks for the password first. */
    static AppDriver openConfidential() throws Exception {
        AppDriver app = TraceShowListTest.list(0, null);
        // The id is checked first, so a change in list order fails here and not on a wrong screen
        // later.
        assertEquals("T1003", TraceShowListTest.row(app, 3).getId());
        app.item("trace_show_list", 3);
        assertEquals(TraceRecheckPsActivity.class, app.top().getClass());
        return app;
    }

    @Test
    public void theRightPasswordOpensTheConfidentialRecord() throws Exception {
        AppDriver app = openConfidential();
        app.type("ps_input", "123456").click("sure_layout");
        assertTrue(StandInServer.lastCall("checkLoginPassword").contains("\"userPutPassword\": \"123456\""));
        assertEquals(TraceDetailActivity.class, app.top().getClass());
        assertEquals("T1003", app.top().getIntent().getStringExtra("traceInstanceIndexId"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheThirdSignsOut() throws Exception {
        AppDriver app = openConfidential();
        app.type("ps_input", "654321").click("sure_layout");
        // The first wrong password only shows the error and keeps the password screen.
        assertEquals(app.top().getString(R.string.tracePsErr), ShadowToast.getTextOfLatestToast());
        assertEquals(TraceRecheckPsActivity.class, app.top().getClass());
        TraceDetailActivityTest.later();
        app.click("sure_layout");
        TraceDetailActivityTest.later();
        app.click("sure_layout");
        // After the third confirm the settle gives the sign-out time to reach the login screen.
        app.settle(1500);
        assertEquals(LoginActivity.class, app.top().getClass());
    }
}
