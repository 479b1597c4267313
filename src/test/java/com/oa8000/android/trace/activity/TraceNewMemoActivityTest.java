/*
 * Writes a memo on T1001 through the more menu and checks that it comes back in the detail
 * screen's opinion field. It then approves and checks that the memo travels with the opinion.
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
public class TraceNewMemoActivityTest {

    @Test
    public void aMemoIsShownAndSentWithTheOpinion() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceAddMemo));
        assertEquals(TraceNewMemoActivity.class, app.top().getClass());
        app.type("create_content", "Call me before noon").click("right_part");
        assertEquals(TraceDetailActivity.class, app.top().getClass());
        assertEquals("Call me before noon", ((TextView) app.view("trace_opinion_edit_text")).getText().toString());
        approve(app);
        // The sent opinion is the approval word, then ;#;, then the memo, so both go in one
        // traceMind field.
        assertTrue(StandInServer.lastCall("saveTraceMind").contains("\"traceMind\": \"Agreed;#;Call me before noon\""));
    }
}
