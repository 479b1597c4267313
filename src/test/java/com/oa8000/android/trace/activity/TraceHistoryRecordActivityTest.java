/*
 * Opens the approval record of T1001 through the detail screen's more menu, then checks the
 * history screen: the request it makes, its title and the text of every step row.
 */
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
        // The expected string ends every text with a bar. Step 2 has a second handler, Wang Fang,
        // whose Handler/Result/Opinion/Date group follows without its own step heading.
        assertEquals("Step 1: Application|Handler|Zhang Wei|Result|Submitted|Opinion|Family matters, please approve.|Date|2024-05-16 09:00|"
                + "Step 2: Department manager|Handler|Li Na|Result|Agreed|Opinion|Approved, hand over your tasks first.|Date|2024-05-16 11:20|"
                + "Handler|Wang Fang|Result|Read|Opinion|Noted.|Date|2024-05-16 14:05|", texts(steps));
    }
}
