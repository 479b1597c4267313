/*
 * Tests the apply path screen reached from the apply center's template list; openPaths taps
 * template 0, 1 and checks that this screen is on top. One test chooses the second path and checks
 * several things: the openCreateTraceForPhone request, the form URL handed to
 * TraceCloudNewEditActivity, the title script the page is given, and the return to the apply
 * center when the page alerts CLOSEANDREFRESH. The other test chooses the first path and checks
 * that the server's message shows while the screen stays.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.tracecloud.activity.TraceCloudNewEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TracePathSelectForApplyTest {

    private static AppDriver openPaths() throws Exception {
        AppDriver app = TraceApplyCenterActivityTest.openApplyCenter();
        TraceApplyCenterActivityTest.tapTemplate(app, 0, 1);
        assertEquals(TracePathSelectForApply.class, app.top().getClass());
        return app;
    }

    /** The template's paths are offered; the chosen one opens its form, filled and sent by the page. */
    @Test
    public void chosenPathOpensItsFormWhichIsFilledAndSent() throws Exception {
        AppDriver app = openPaths();
        ListView paths = (ListView) app.view("trace_list_view");
        // Exactly two paths are offered for this template.
        assertEquals(2, paths.getCount());
        assertEquals("Quick approval", ((TextView) paths.getChildAt(1).findViewById(app.id("tv_trace_path_title"))).getText().toString());

        app.item("trace_list_view", 1);
        // Row 1 sends path id P02.
        assertTrue(StandInServer.lastCall("openCreateTraceForPhone").contains("\"tracePathId\": \"P02\""));
        assertEquals(TraceCloudNewEditActivity.class, app.top().getClass());
        assertEquals("OAapp/trace/HtTrace0503ForHtml5Servlet.jsp?traceInstanceIndexId=T2003",
                app.top().getIntent().getStringExtra("formUrl"));

        // the form page: it loads, gives its title, the user fills it in and sends, and the page says so
        TraceCloudNewEditActivity form = (TraceCloudNewEditActivity) app.top();
        android.webkit.WebView web = TracePage.web(app, "trace_web_view");
        TracePage.loaded(app, web);
        // After loading, the screen asks the page for its title through the android bridge with
        // this script. The next line plays the page's answer by calling form.getTitle directly.
        assertEquals("javascript:window.android.getTitle(document.getElementById('traceTitle').value);", TracePage.lastJs(web));
        form.getTitle("Overtime request - Li Na");
        // The settle lets the title reach module_name before it is read.
        app.settle(300);
        assertEquals("Overtime request - Li Na", ((TextView) app.view("module_name")).getText().toString());
        TracePage.alert(app, web, "CLOSEANDREFRESH");
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
    }

    @Test
    public void pathTheServerRefusesShowsItsMessageAndStays() throws Exception {
        AppDriver app = openPaths();
        app.item("trace_list_view", 0);
        // Choosing path 0 brings back a refusal whose text is shown as the latest toast.
        assertEquals("The standard approval path is closed this week.", ShadowToast.getTextOfLatestToast());
        assertEquals(TracePathSelectForApply.class, app.top().getClass());
    }
}
