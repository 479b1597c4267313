/*
 * Drives forwarding a cooperation from its detail screen through TraceCooperateRevertActivity. It
 * checks the empty-selection toast, the createTraceInstanceIndexForTransmit call and the return to
 * the detail screen.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateRevertActivityTest {

    /** Forward the cooperation to chosen people with a note; without people it asks for them. */
    @Test
    public void forwardsToChosenPeopleWithTheNote() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceRevert);
        assertEquals(TraceCooperateRevertActivity.class, app.top().getClass());
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), ShadowToast.getTextOfLatestToast());

        app.click("choose_undertake_layout");
        // Picker row 1 is user U005, sent between semicolons as ;U005;.
        TracePage.pickPeople(app, 1);
        app.type("edit_undertake_opinion", "For your information");
        app.click("sure_layout");
        app.click("btn_dialog_ok");
        app.settle(1000);

        String call = StandInServer.lastCall("createTraceInstanceIndexForTransmit");
        // The call carries the chosen people, the typed note and the cooperation's own id T1004.
        assertTrue(call, call.contains(";U005;") && call.contains("For your information") && call.contains("T1004"));
        assertEquals(app.top().getString(R.string.traceRevertSendSuccess), ShadowToast.getTextOfLatestToast());
        // On success the screen closes back to the detail, not to the list.
        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
    }
}
