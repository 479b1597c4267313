/*
 * Opens record T1012, whose right button offers send-to, and passes a handling opinion to the
 * undertake-and-read screen. Sending with nobody picked is refused with a toast. After one
 * undertaker and one reader are picked, sending and confirming saves the opinion together with
 * both user lists, and the detail screen is no longer on top.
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
public class TraceUndertakeAndReadActivityTest {

    @Test
    public void theRecordIsSentToUndertakersAndReaders() throws Exception {
        AppDriver app = open("T1012", 2);
        assertEquals(app.top().getString(R.string.traceSendTo), ((TextView) app.view("right_part")).getText().toString());
        app.click("right_part");
        page(app, "Please fix it this week");
        assertEquals(TraceUndertakeAndReadActivity.class, app.top().getClass());
        later();
        // This first send runs before anyone is chosen, and the expected result is the
        // please-select toast instead of a request.
        app.click("trace_send_to_user");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), toast());
        // Row 1 of the undertaker picker and row 2 of the reader picker are the choices, and they
        // show up below as U005 and U002.
        pick(app, "choose_undertake_layout", 1);
        pick(app, "choose_reader_layout", 2);
        app.click("trace_send_to_user").click("btn_dialog_ok");
        String call = StandInServer.lastCall("saveTraceMindByHandle");
        assertTrue(call, call.contains("\"traceMind\": \"Please fix it this week\""));
        // The two user lists are the final fields of the request, with handlers first and viewers
        // second.
        assertTrue(call.endsWith("\"handlerUserList\": \"U005\", \"viewUserList\": \"U002\"}"));
        assertEquals("Handled and marked read.", toast());
        assertTrue(app.top().getClass() != TraceDetailActivity.class);
    }
}
