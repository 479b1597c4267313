package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TraceDetailActivityTest {

    /** The form page the detail screen loaded last. */
    static String formUrl;

    /** Opens a workflow of a list (waitFlg as the list passes it) and lets its form page finish loading. */
    static AppDriver open(String id, int waitFlg) throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(TraceDetailActivity.class, new Intent().putExtra("traceInstanceIndexId", id).putExtra("waitFlg", waitFlg));
        WebView web = (WebView) app.view("trace_webview");
        formUrl = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, formUrl);
        app.settle(1500);
        return app;
    }

    /** Plays the form page's script after a button: it checks the form and alerts "SUCCESSED". */
    static void alert(AppDriver app) throws Exception {
        WebView web = (WebView) app.view("trace_webview");
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "SUCCESSED", new JsResult(r -> { }));
    }

    /** The page's script after a button: "SUCCESSED", then the form data it hands over. */
    static void page(AppDriver app, String mind) throws Exception {
        TraceDetailActivity detail = (TraceDetailActivity) app.top();
        alert(app);
        detail.getMainTableData("{\"days\":\"3\"}");
        detail.getListTableData("[]");
        detail.getTraceMindData(mind);
        app.settle(1000);
    }

    /** Agrees: the title bar's button, the page, then the confirmation. */
    static void approve(AppDriver app) throws Exception {
        app.click("right_part");
        page(app, "Agreed");
        app.click("btn_dialog_ok");
    }

    /** Lets a second pass on the app's clock: views are laid out and the next tap is no double tap. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the bottom "more" panel and taps the item with this title. */
    static void more(AppDriver app, String title) throws Exception {
        later();
        app.click("trace_bottom_more_operate");
        later();
        app.tap(title);
    }

    /** Taps a part of a list row. */
    static void tapRow(AppDriver app, String list, int row, String part) throws Exception {
        later();
        ((ListView) app.view(list)).getChildAt(row).findViewById(app.id(part)).performClick();
        app.settle(500);
    }

    /** Opens the people picker with this view, checks these rows and confirms. */
    static void pick(AppDriver app, String opener, int... rows) throws Exception {
        later();
        app.click(opener);
        for (int row : rows) {
            app.item("wait_selected_per_list", row);
        }
        later();
        app.click("right_part");
        later();
    }


    /** All the text a view shows. */
    static String texts(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFormAndItsAttachmentsComeFromTheServer() throws Exception {
        AppDriver app = open("T1002", 2);
        assertTrue(formUrl, formUrl.contains("/OAapp/trace/edit.html?id=T1002&showButtonFlg=0"));
        assertEquals("Agree", ((TextView) app.view("right_part")).getText().toString());
        assertTrue(app.view("attachment_layout").isShown());
        assertEquals(2, ((ViewGroup) app.view("trace_attach_id")).getChildCount()); // quotation.pdf, budget.xlsx
    }

    @Test
    public void disagreeSendsTheDecisionAndLeaves() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, "Disagree");
        page(app, "Not now");
        app.click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("saveTraceMind").contains("\"state\": \"1\", \"traceMind\": \"Not now\""));
        assertEquals("Sent back as not agreed.", toast());
        assertTrue(app.top().getClass() != TraceDetailActivity.class);
    }

    @Test
    public void aRefusedDecisionShowsTheServersMessageAndStays() throws Exception {
        AppDriver app = open("T1002", 2);
        more(app, "Disagree");
        page(app, "Not now");
        app.click("btn_dialog_ok");
        assertEquals("This step was already handled by someone else.", toast());
        assertEquals(TraceDetailActivity.class, app.top().getClass());
    }
}
