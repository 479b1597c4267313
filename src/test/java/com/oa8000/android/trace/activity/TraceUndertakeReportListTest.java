/*
 * Navigates from the home page through the received list and the undertaken-document tab to record
 * T0601, then opens its undertake report list. It checks the request, the first report and its
 * replies, and where the bottom bar is laid out. A drag then takes the list to its end, and the
 * test checks that the tab bar stays at the top and the last reply is not hidden under the bar.
 * Tapping update opens the report apply screen.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceUndertakeReportListTest {

    /**
     * The test never sets the static trace mark itself, but it is reset anyway so any value left
     * behind does not carry into the next test.
     */
    @After
    public void generalWorkflows() {
        App.traceMark = 0;
    }

    @Test
    public void aReportedResultAndItsRepliesAreShown() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.tap(app.top().getString(R.string.commonMore)).tap(app.top().getString(R.string.menuTraceReceive));
        app.click("navigation").tap(app.top().getString(R.string.traceUnderTakeRecieveDoc));
        // The record is reached through the real menus instead of the shared open helper, and the
        // page is told it has loaded before the more menu is used.
        app.tap("Prepare the annual meeting hall").page("loaded", null);
        more(app, app.top().getString(R.string.traceUndertakeReport));
        assertEquals(TraceUndertakeReportList.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getUnderTakeReportList").contains("\"traceIndexId\": \"T0601\""));
        app.settleUntil(() -> !texts(app.view("trace_undertake_report_listview")).isEmpty(), 5000); // the reports come in
        String shown = texts(app.view("trace_undertake_report_listview"));
        // The first report's time and text start the joined list text, and its replies follow in
        // later rows.
        assertTrue(shown, shown.startsWith("2024-05-16 17:00|The hall is booked and the catering is ordered.|"));
        assertTrue(shown, shown.contains("|Thanks, well done.|") && shown.contains("|Menu attached tomorrow.|"));
        View bar = app.view("bottom_menu_layout_change"); // laid out at the screen's foot (the code then slides it half down)
        // Before sliding, the bar's bottom edge equals its parent's height, which means it is laid
        // out flush with the screen's foot.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        ListView list = (ListView) app.view("trace_undertake_report_listview");
        app.draw("trace_undertake_report_listview", 100, 300, 100, 200, 100, 100, 100, 10); // a finger drags the list to its end
        assertEquals(app.view("reply_location_top"), app.view("reply_title_bar").getParent()); // the tab bar stays at the top
        // The list's last child is its foot, so the child just above it holds the last reply.
        View last = list.getChildAt(list.getChildCount() - 2); // the last reply, above the list's foot
        assertTrue(texts(last), texts(last).contains("|Final headcount is 120.|")
                && list.getTop() + last.getBottom() <= bar.getTop() + bar.getTranslationY()); // not under the bar
        app.tap(app.top().getString(R.string.traceUndertakeReportUpdate));
        assertEquals(TraceUndertakeReportApply.class, app.top().getClass());
    }
}
