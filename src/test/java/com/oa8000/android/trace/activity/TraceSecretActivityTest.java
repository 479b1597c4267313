/*
 * Approves the confidential record T1003 through its Agree button. On the confidential screen it
 * first confirms with no one chosen and gets the traceSectTraceUser prompt, then picks one person
 * and checks the request and the toast.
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
public class TraceSecretActivityTest {

    @Test
    public void aConfidentialRecordGoesOnlyToTheChosenPeople() throws Exception {
        AppDriver app = open("T1003", 2);
        assertEquals("Agree", ((TextView) app.view("right_part")).getText().toString());
        app.click("right_part");
        page(app, "Agreed");
        assertEquals(TraceSecretActivity.class, app.top().getClass());
        later();
        app.click("sure_layout");
        // The refusal comes before any pick, and the same screen then takes the pick.
        assertEquals(app.top().getString(R.string.traceSectTraceUser), toast());
        pick(app, "choose_tracer_layout", 1);
        app.click("sure_layout").click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("saveTraceMindBySecret").contains("\"traceInstanceIndexId\": \"T1003\", \"userIdList\": \"U005\", \"traceMind\": \"Agreed\""));
        assertEquals("Sent in confidence.", toast());
    }
}
