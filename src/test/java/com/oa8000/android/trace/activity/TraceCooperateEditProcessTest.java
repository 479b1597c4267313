/*
 * Tests the cooperation process editor opened from a new cooperation's process panel. Each chart
 * tap comes back as an alert with the node number. A popup picks the action, and the screen
 * answers with a script into the page's addFrame frame. Saving the whole chart waits for the page:
 * the web view is kept until the page reports that the save script ran.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateEditProcessTest {

    private static WebView openProcessEditor(AppDriver app) throws Exception {
        TraceCooperateApplyEditActivityTest.openNewCooperation(app);
        // Lets a second pass so the panel taps below are not taken as a double tap.
        TraceDetailActivityTest.later();
        app.click("trace_third_part").click("setting_advanced"); // in the process panel
        assertEquals(TraceCooperateEditProcess.class, app.top().getClass());
        WebView chart = TracePage.web(app, "trace_webview");
        assertTrue(TracePage.lastJs(chart).endsWith("/OAapp/coop/flow.html?id=T1004"));
        TracePage.loaded(app, chart);
        return chart;
    }

    /** Edit the process: a node's properties are changed and the edited process is kept. */
    @Test
    public void nodePropertiesAreChangedAndTheProcessSaved() throws Exception {
        AppDriver app = new AppDriver();
        WebView chart = openProcessEditor(app);
        // The alert text is the tapped node's number. Popup item 1 then asks the frame to open
        // node 2's attributes.
        TracePage.alert(app, chart, "2"); // the user taps node 2 of the chart
        TracePage.popup(app, 1);
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.openAttrWindow('2');", TracePage.lastJs(chart));
        // traceActionId 1 shows as the trace method, and traceLimit 2 with type hour fills the
        // deal-time value and unit.
        TracePage.alert(app, chart, "[{\"k\":\"name\",\"v\":\"Li Na\"},{\"k\":\"traceLimit\",\"v\":\"2\"},"
                + "{\"k\":\"traceLimitType\",\"v\":\"hour\"},{\"k\":\"traceActionId\",\"v\":\"1\"}]");
        assertEquals(TraceCooperateNodePropertyActivity.class, app.top().getClass());
        assertEquals("Li Na", ((TextView) app.view("node_name")).getText().toString());
        assertEquals(app.top().getString(R.string.traceTrace), ((TextView) app.view("add_tag_trace_method")).getText().toString());
        assertEquals(app.top().getString(R.string.traceHour), ((TextView) app.view("trace_node_deal_item_unit")).getText().toString());
        app.type("trace_node_deal_item_value", "4");
        app.click("sure_layout");
        app.click("btn_dialog_ok");
        assertEquals(TraceCooperateEditProcess.class, app.top().getClass());
        // Traced: node 2, Li Na, action 1, the typed 4 in place of 2, hour, then '0' and 'day',
        // which the page's pairs did not supply.
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.saveAttr('2','Li Na','1','4','hour','0','day');",
                TracePage.lastJs(chart));

        app.click("right_part");
        app.click("btn_dialog_ok");
        saved(app, chart);
        assertEquals(TraceCooperateApplyEditActivity.class, app.top().getClass());
    }

    /** The page runs the save script that the screen gave it. */
    private static void saved(AppDriver app, WebView chart) throws Exception {
        // The save script goes through evaluateJavascript without the javascript: prefix, so it is
        // read from the shadow's last evaluated script.
        assertEquals("document.getElementById('addFrame').contentWindow.saveFLowchart();", shadowOf(chart).getLastEvaluatedJavascript());
        app.page("ran", "null");
    }

    /** A confirmed save keeps the chart's page until the page has run the save script. */
    @Test
    public void theChartStaysUntilThePageHasSaved() throws Exception {
        AppDriver app = new AppDriver();
        WebView chart = openProcessEditor(app);
        app.click("right_part");
        app.click("btn_dialog_ok");
        // The web view must survive the confirmation, since the save script still has to run on
        // it.
        assertFalse(shadowOf(chart).wasDestroyCalled());
        assertEquals(TraceCooperateEditProcess.class, app.top().getClass());
        saved(app, chart);
        assertTrue(shadowOf(chart).wasDestroyCalled());
        assertEquals(TraceCooperateApplyEditActivity.class, app.top().getClass());
    }

    /** A node added as a counter-sign step, a node deleted, and a fixed process chosen all go to the page's chart. */
    @Test
    public void nodesAreAddedAsCounterSignDeletedAndAFixedProcessChosen() throws Exception {
        AppDriver app = new AppDriver();
        WebView chart = openProcessEditor(app);
        TracePage.alert(app, chart, "2");
        // Popup item 0 then node_counter_sign adds a counter-sign step at node 2: type 3, node 2,
        // picker row 2 as ';U002;', then '0'.
        TracePage.popup(app, 0);
        app.click("node_counter_sign");
        TracePage.pickPeople(app, 2);
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.saveChartWindow('3','2',';U002;','0');",
                TracePage.lastJs(chart));

        TracePage.alert(app, chart, "3");
        TracePage.popup(app, 3);
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.delChartWindow('3');", TracePage.lastJs(chart));

        app.click("trace_select_order_process");
        // Popup item 1 of the fixed-process list selects the process with id F02.
        TracePage.popup(app, 1);
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.changePreDefinePath('F02');", TracePage.lastJs(chart));

        app.click("trace_save_to_order_process");
        // Saving as a fixed process waits for the page's "Ok" alert. The typed name and the
        // signed-in App.USER_ID then go to saveToPath.
        TracePage.alert(app, chart, "Ok");
        app.type("tracemind_dialog_text", "Review with finance");
        TracePage.dialogOk(app);
        assertEquals("javascript:document.getElementById('addFrame').contentWindow.saveToPath('Review with finance','" + App.USER_ID + "');",
                TracePage.lastJs(chart));
    }
}
