/*
 * Exercises the cooperation detail screen: agreeing, disagreeing, an approved instance's buttons
 * and tapped chart nodes. A decision first asks the page for its form data. The page answers with
 * a SUCCESSED alert and then its main and list table data, after which the opinion dialog opens
 * and saveTraceMindForCoord is sent. pageGivesFormData plays that answer for the decision tests.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateDetailActivityTest {

    /** The page hands over its form data after the screen asked for it. */
    private static void pageGivesFormData(AppDriver app, WebView web) throws InterruptedException {
        TraceCooperateDetailActivity detail = (TraceCooperateDetailActivity) app.top();
        // The alert comes first and both table-data calls follow, in the order the page answers
        // getFormDataForCoorapte.
        TracePage.answer(app, () -> TracePage.alertNow(web, "SUCCESSED"), () -> {
            detail.getMainTableData("{\"budget\":\"1200\"}");
            detail.getListTableData("[]");
        });
    }

    @Test
    public void waitingCooperationOpensWithItsButtonsAndAgreeSendsTheOpinion() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);
        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
        // The detail is loaded from the server for the id passed in, so showTraceView must carry
        // T1004.
        assertTrue(StandInServer.lastCall("showTraceView").contains("\"T1004\""));
        assertEquals("Agree", ((TextView) app.view("right_part")).getText().toString());

        app.click("right_part");
        assertEquals("javascript:getFormDataForCoorapte()", TracePage.lastJs(web));
        pageGivesFormData(app, web);
        app.type("tracemind_dialog_text", "Fine by me");
        TracePage.dialogOk(app);
        app.click("btn_dialog_ok");
        app.settle(1500);

        String call = StandInServer.lastCall("saveTraceMindForCoord");
        // State 0 marks agreement. The page's form data travels as a JSON string inside the call,
        // which is why the budget appears with its quotes escaped.
        assertTrue(call, call.contains("\"traceInstantIndexId\": \"T1004\"") && call.contains("\"state\": \"0\"")
                && call.contains("Fine by me") && call.contains("{\\\"budget\\\":\\\"1200\\\"}"));
        assertEquals("Your opinion was sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(TraceShowList.class, app.top().getClass());
    }

    /** The page answers on its own thread while the screen already waits for the form data. */
    @Test
    public void formDataThatComesWhileTheScreenWaitsOpensTheOpinionDialog() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        app.click("right_part");
        // Here the three answers arrive through app.page instead of direct method calls. The
        // screen must take them while it already waits after the right_part tap.
        app.page("alert", "SUCCESSED");
        app.page("getMainTableData", "{\"budget\":\"1200\"}");
        app.page("getListTableData", "[]");
        app.settle(300);
        assertTrue(app.view("tracemind_dialog_text").isShown());
    }

    /** An approved cooperation takes its buttons from the page, which answers on its own thread. */
    @Test
    public void anApprovedCooperationShowsTheHandoutButtonThatItsPageAllows() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // waitFlg 3 opens an approved cooperation, and no button is shown until the page has
        // loaded and sent its flags.
        app.start(TraceCooperateDetailActivity.class, new Intent().putExtra("traceInstanceIndexId", "T1004").putExtra("waitFlg", 3));
        app.page("loaded", null);
        // The flags are separated by semicolons. HANDOUT is what makes right_part visible with the
        // "Hand out" label.
        app.page("getWindowButtonFlg", "HANDOUT;BACK");
        app.settle(300);
        assertTrue(app.view("right_part").isShown());
        assertEquals("Hand out", ((TextView) app.view("right_part")).getText().toString());
    }

    /** Disagree with "stop" chosen is sent as state 1 (with "continue", the default, it would be -9). */
    @Test
    public void disagreeThatStopsTheFlowIsSentAsState1() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceDisagree);
        pageGivesFormData(app, web);
        app.click("trace_stop");
        TracePage.dialogOk(app);
        app.click("btn_dialog_ok");
        app.settle(1000);
        assertTrue(StandInServer.lastCall("saveTraceMindForCoord").contains("\"state\": \"1\""));
    }

    /** A node tapped on the page's chart opens its properties as the page describes them. */
    @Test
    public void nodeTappedOnTheChartShowsItsProperties() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);
        // Each k/v pair fills one field of the property screen: name to node_name, stateName to
        // node_state, startTime to node_recieve_time and traceLimit to node_deal_item.
        TracePage.alert(app, web, "[{\"k\":\"name\",\"v\":\"Li Na\"},{\"k\":\"stateName\",\"v\":\"Handling\"},"
                + "{\"k\":\"startTime\",\"v\":\"2024-05-16 09:00\"},{\"k\":\"traceLimit\",\"v\":\"2 days\"}]");
        assertEquals(TraceCooperateNodePropertyDetailActivity.class, app.top().getClass());
        assertEquals("Li Na", ((TextView) app.view("node_name")).getText().toString());
        assertEquals("Handling", ((TextView) app.view("node_state")).getText().toString());
        assertEquals("2024-05-16 09:00", ((TextView) app.view("node_recieve_time")).getText().toString());
        assertEquals("2 days", ((TextView) app.view("node_deal_item")).getText().toString());
    }
}
