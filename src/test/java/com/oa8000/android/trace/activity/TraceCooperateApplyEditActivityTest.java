/*
 * Tests of creating a cooperation. openNewCooperation signs in, opens the cooperation template
 * list and the first template's web form, and waits for the page to load. send plays out a send:
 * the postscript dialog, the page's answer and the final confirm. The test plays the page's side
 * itself: TracePage.answer pairs an alert from the web view with direct calls of the activity's
 * form data methods. The sendTraceForCooperate request is then checked by substrings. The settings
 * screen changes both the javascript asked of the page and the flags that are sent.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateApplyEditActivityTest {

    /** Signs in, opens the cooperation templates (as the home page's cooperation entry does) and the first one's form. */
    static WebView openNewCooperation(AppDriver app) throws Exception {
        app.signIn();
        // Starting the apply center with type cooperate gives the cooperation template list, which
        // the title check confirms.
        app.start(TraceApplyCenterActivity.class, new Intent().putExtra("type", "cooperate"));
        assertEquals(app.top().getString(R.string.traceCooperateApply), ((TextView) app.view("module_name")).getText().toString());
        TraceApplyCenterActivityTest.tapTemplate(app, 0, 0);
        assertEquals(TraceCooperateApplyEditActivity.class, app.top().getClass());
        WebView web = TracePage.web(app, "trace_webview");
        // The form's page must finish loading before any send, so the helper returns only after
        // TracePage.loaded.
        TracePage.loaded(app, web);
        return web;
    }

    /** Send: postscript, the page's form data, confirmation. */
    static void send(AppDriver app, WebView web, String postscript, String limitedTime) throws InterruptedException {
        // The form is captured while it is on top, because the form data calls in the lambda need
        // this activity and the dialogs come next.
        TraceCooperateApplyEditActivity form = (TraceCooperateApplyEditActivity) app.top();
        app.click("right_part");
        app.type("tracemind_dialog_text", postscript);
        TracePage.dialogOk(app);
        // answer gets two steps: the page alerting SUCCESSED, and the form data calls that carry
        // the topic, list rows, time limit and title into the request.
        TracePage.answer(app, () -> TracePage.alertNow(web, "SUCCESSED"), () -> {
            form.getMainTableData("{\"topic\":\"Q3 plan\"}");
            form.getListTableData("[]");
            form.getLimitedTimeSelect(limitedTime);
            form.getTraceTitleData("Joint review of the Q3 plan");
        });
        // This OK confirms the send; the settle gives the request and the return to the template
        // list time to finish.
        app.click("btn_dialog_ok");
        app.settle(1000);
    }

    /** Create: a template's form, people added to the process, sent with a postscript. */
    @Test
    public void newCooperationWithAddedPeopleIsSent() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = openNewCooperation(app);
        assertEquals(app.top().getString(R.string.traceSend), ((TextView) app.view("right_part")).getText().toString());

        TraceDetailActivityTest.later();
        app.click("trace_third_part"); // raises the process panel
        AdapterView<?> people = (AdapterView<?>) app.view("trace_process_gridView");
        app.item("trace_process_gridView", people.getCount() - 1); // the "add" cell
        TracePage.pickPeople(app, 1, 2);
        // Picking people 1 and 2 brings the grid to three cells, and tapping cell 0 takes one
        // person out, leaving two.
        assertEquals(3, people.getCount());
        app.item("trace_process_gridView", 0); // tapping a person takes them out again
        assertEquals(2, people.getCount());
        TraceDetailActivityTest.later();
        app.click("trace_third_part"); // lowers it

        send(app, web, "Please join by Friday", "1");
        String chart = StandInServer.lastCall("saveQuickFlowChart");
        // The chart holds the signed-in user and then U002, the person left after the removal.
        assertTrue(chart, chart.contains(";" + App.USER_ID + ";U002;"));
        String call = StandInServer.lastCall("sendTraceForCooperate");
        // Without the settings screen relayFlg is 0; the settings test shows it becoming 1.
        assertTrue(call, call.contains("\"traceInstanceIndexId\": \"C3002\"") && call.contains("Please join by Friday")
                && call.contains("Joint review of the Q3 plan") && call.contains("{\\\"topic\\\":\\\"Q3 plan\\\"}")
                && call.contains("\"relayFlg\": \"0\""));
        assertEquals("The cooperation was sent.", ShadowToast.getTextOfLatestToast());
        // A successful send shows the server's message and returns to the template list.
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
    }

    /** Settings (forwarding allowed, a time limit, filing) change what the send asks of the page and sends. */
    @Test
    public void settingsGoWithTheSend() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = openNewCooperation(app);
        TracePage.more(app, R.string.traceCooperateSetting);
        assertEquals(TraceCooperateEditSettingActivity.class, app.top().getClass());
        // Each tap flips one switch: forwarding gives relayFlg 1 and filing gives archiveFlg 1.
        // editFlowFlg stays 0 because its switch is not touched.
        app.click("allow_revert_switch_layout");
        app.click("filed_switch_img_layout");
        app.click("process_term_layout");
        // Popup row 8 is the term of 2 days, later sent as 2d.
        TracePage.popup(app, 8);
        assertEquals("2" + app.top().getString(R.string.traceDay), ((TextView) app.view("process_term_textview")).getText().toString());
        app.click("left_part_layout");

        app.click("right_part");
        // The postscript is left empty, and the dialog still leads on to the page call.
        app.type("tracemind_dialog_text", "");
        TracePage.dialogOk(app);
        // With a term set, the form data is asked for together with the term, as
        // getFormDataForCoorapte('2d').
        assertEquals("javascript:getFormDataForCoorapte('2d');", TracePage.lastJs(web));
        TraceCooperateApplyEditActivity form = (TraceCooperateApplyEditActivity) app.top();
        TracePage.answer(app, () -> TracePage.alertNow(web, "SUCCESSED"), () -> {
            form.getMainTableData("{}");
            form.getListTableData("[]");
            form.getLimitedTimeSelect("2d");
            form.getTraceTitleData("Joint review");
        });
        app.click("btn_dialog_ok");
        app.settle(1000);
        String call = StandInServer.lastCall("sendTraceForCooperate");
        assertTrue(call, call.contains("\"relayFlg\": \"1\"") && call.contains("\"archiveFlg\": \"1\"")
                && call.contains("\"editFlowFlg\": \"0\"") && call.contains("\"limitedTime\": \"2d\""));
    }

    /** The page checks its form (e.g. an empty title) and says so: the message shows and nothing is sent. */
    @Test
    public void pageRefusingTheFormShowsItsMessageAndSendsNothing() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = openNewCooperation(app);
        // Counted here, so only calls recorded after this point are searched for a send.
        int before = StandInServer.calls().size();
        app.click("right_part");
        TracePage.dialogOk(app);
        TracePage.alert(app, web, "Please enter the title.");
        assertEquals("Please enter the title.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The wait gives any send time to be recorded before the check looks for none.
        app.settle(3000);
        assertTrue(StandInServer.calls().subList(before, StandInServer.calls().size()).stream()
                .noneMatch(c -> c.startsWith("sendTraceForCooperate ")));
        assertEquals(TraceCooperateApplyEditActivity.class, app.top().getClass());
    }

    /** The page shows a node's properties through its alert: the alert is answered, so the page goes on. */
    @Test
    public void nodePropertiesFromThePageAnswerItsAlert() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = openNewCooperation(app);
        // A one-element array lets the lambda record that the JsResult was answered.
        boolean[] answered = new boolean[1];
        // onJsAlert is called directly on the chrome client with a JSON list of key/value pairs as
        // the message, the form the page uses for a node's properties.
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(),
                "[{\"k\":\"name\",\"v\":\"Review\"}]", new JsResult(result -> answered[0] = true));
        assertTrue(answered[0]);
    }
}
