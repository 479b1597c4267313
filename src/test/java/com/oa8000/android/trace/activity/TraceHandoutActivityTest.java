/*
 * Tests the hand-out screen that the right-hand button of record T1002 leads to once the page
 * answers "Please read". The shared helper handout() opens that screen for both tests. One test
 * picks a reader and checks the request, the toast and that the detail screen is no longer on top.
 * The other confirms with no reader and expects the reader prompt while the screen stays.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceHandoutActivityTest {

    /** A step that hands the record out: its button leads to the readers' choice. */
    static AppDriver handout() throws Exception {
        AppDriver app = open("T1002", 2);
        app.click("right_part");
        page(app, "Please read");
        // Both tests depend on this check, since their clicks assume the hand-out screen is on
        // top.
        assertEquals(TraceHandoutActivity.class, app.top().getClass());
        return app;
    }

    @Test
    public void theRecordIsHandedOutToTheChosenReaders() throws Exception {
        AppDriver app = handout();
        pick(app, "lativeLayout4", 1);
        app.click("sure_layout").click("btn_dialog_ok");
        // The handout list holds the single id from row 1, and the opinion is the one the page
        // gave in handout().
        assertTrue(StandInServer.lastCall("saveTraceMindByHand").contains("\"traceInstanceIndexId\": \"T1002\", \"handoutUserList\": \"U005\", \"traceMind\": \"Please read\""));
        assertEquals("Handed out for reading.", toast());
        assertTrue(app.top().getClass() != TraceDetailActivity.class);
    }

    @Test
    public void noReaderIsRefused() throws Exception {
        AppDriver app = handout();
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        assertEquals(app.top().getString(R.string.tracePleaseSectReader), toast());
        assertEquals(TraceHandoutActivity.class, app.top().getClass());
    }
}
