/*
 * Sends a not-yet-sent draft from the "myApply" list through TraceEditApprovalActivity, with the
 * form page's answers played by hand. The page finishes loading and reports its buttons as
 * Base64-encoded JSON. After "Send" it answers with a SUCCESSED alert, the main and list table
 * data and the title. The confirmed sendTrace call then leads to a branch screen, whose chosen
 * step goes out through saveTraceMindByStep. The second test feeds the same answers through
 * app.page and checks that they raise a single confirmation.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TraceEditApprovalActivityTest {

    @Test
    public void aDraftIsEditedAndSentOnThroughItsBranch() throws Exception {
        AppDriver app = TraceShowListTest.list(0, "myApply");
        // Row 2 of the myApply list is T0702.
        assertEquals("T0702", TraceShowListTest.row(app, 2).getId()); // not sent yet: it opens for editing
        app.item("trace_show_list", 2);
        assertEquals(TraceEditApprovalActivity.class, app.top().getClass());
        TraceEditApprovalActivity edit = (TraceEditApprovalActivity) app.top();
        WebView web = (WebView) app.view("trace_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(StandInServer.lastCall("showTraceView").contains("T0702"));
        // the form page: loaded, then its buttons, then after "Send" its check and its data
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The buttons map names to scripts, and the "send" entry is what labels right_part "Send".
        edit.getWindowButtonFlg(Base64.getEncoder().encodeToString("{\"send\":\"send()\",\"save\":\"save()\"}".getBytes("UTF-8")));
        app.settle(1000);
        assertEquals("Send", ((TextView) app.view("right_part")).getText().toString());
        app.click("right_part");
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "SUCCESSED", new JsResult(r -> { }));
        edit.getMainTableData("{\"amount\":\"320\"}");
        edit.getListTableData("[]");
        edit.getTraceTitleData("Expense claim: client visit");
        app.settle(1000);
        app.click("btn_dialog_ok");
        String sent = StandInServer.lastCall("sendTrace");
        // The title from getTraceTitleData goes last as otherData. The main table JSON is embedded
        // with its quotes escaped.
        assertTrue(sent, sent.contains("\"traceInstanceIndexId\": \"T0702\"") && sent.contains("\"mainTableData\": \"{\\\"amount\\\":\\\"320\\\"")
                && sent.endsWith("\"otherData\": \"Expense claim: client visit\"}"));
        assertEquals(TraceBranchCommonActivity.class, app.top().getClass()); // the server asks for the next step
        // Row 0 of the branch list is picked by its select_step_layout part before confirming.
        tapRow(app, "trace_branch_list_view", 0, "select_step_layout");
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        // The step in row 0 has path detail PD01. traceMind is empty because no opinion is typed
        // on this route.
        assertTrue(StandInServer.lastCall("saveTraceMindByStep").contains("\"traceInstanceIndexId\": \"T0702\", \"traceMind\": \"\", \"selectedSteps\": \"[{\\\"tracePathDetailId\\\":\\\"PD01\\\""));
        assertEquals("Sent to the chosen steps.", toast());
        assertEquals(TraceShowList.class, app.top().getClass());
    }

    /** The page answers the three data calls one by one: one prompt, and the whole form is sent. */
    @Test
    public void aFormWhosePartsComeOneByOneAsksOnceAndSendsThemAll() throws Exception {
        AppDriver app = TraceShowListTest.list(0, "myApply");
        app.item("trace_show_list", 2);
        TraceEditApprovalActivity edit = (TraceEditApprovalActivity) app.top();
        WebView web = (WebView) app.view("trace_webview");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        edit.getWindowButtonFlg(Base64.getEncoder().encodeToString("{\"send\":\"send()\",\"save\":\"save()\"}".getBytes("UTF-8")));
        app.settle(1000);
        app.click("right_part");
        app.page("alert", "SUCCESSED");
        app.page("getMainTableData", "{\"amount\":\"320\"}");
        app.page("getListTableData", "[]");
        app.page("getTraceTitleData", "Expense claim: client visit");
        // Four separate answers must open exactly one showing dialog, not one per answer.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        app.click("btn_dialog_ok");
        String sent = StandInServer.lastCall("sendTrace");
        assertTrue(sent, sent.endsWith("\"otherData\": \"Expense claim: client visit\"}"));
    }
}
