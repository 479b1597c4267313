package com.oa8000.android.tracecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.trace.activity.TracePage;
import com.oa8000.android.trace.activity.TraceShowList;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCloudNewWaitActivityTest {

    private static int calls(String operation) {
        // Each recorded call begins with its operation name followed by a space, so requiring the
        // space keeps operations that merely share the prefix out of the count.
        return (int) StandInServer.calls().stream().filter(c -> c.startsWith(operation + " ")).count();
    }

    /** A waiting workflow with a phone form opens that form; when the page has handled it, the list reloads. */
    @Test
    public void waitingCloudWorkflowOpensItsFormAndThePageClosesIt() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // A null list name is passed for this record, and it opens from the waiting list.
        TracePage.openFromList(app, null, "T1009");
        assertEquals(TraceCloudNewWaitActivity.class, app.top().getClass());
        assertEquals("Visitor registration (cloud form)", ((TextView) app.view("module_name")).getText().toString());
        WebView web = TracePage.web(app, "trace_web_view");
        assertTrue(TracePage.lastJs(web), TracePage.lastJs(web).endsWith(
                "/OAapp/trace/HtTrace0503ForHtml5Servlet.jsp?traceInstanceIndexId=T1009&showButtonFlg=0&mobileToken=R1234"));

        // The count is taken before the page closes, so a later larger count proves the close
        // triggered at least one new list load.
        int listLoads = calls("getTraceWaitTraceList");
        TracePage.loaded(app, web);
        TracePage.alert(app, web, "CLOSEANDREFRESH");
        // Gives the reload time to run before the list screen and the call count are checked.
        app.settle(600);
        assertEquals(TraceShowList.class, app.top().getClass());
        assertTrue(calls("getTraceWaitTraceList") > listLoads);
    }

    /** The form's content link offers the body file, also when the reply gives no size. */
    @Test
    public void theContentLinkOffersTheBodyFileAlsoWithoutItsSize() throws Exception {
        AppDriver app = new AppDriver().signIn();
        TracePage.openFromList(app, null, "T1009");
        WebView web = TracePage.web(app, "trace_web_view");
        TracePage.loaded(app, web);
        // SHOWDOCFILE asks to open the body file, and the confirm dialog offers the download.
        TracePage.alert(app, web, "SHOWDOCFILE");
        app.click("btn_dialog_ok");
        // The reply carries no size, and the flow still reaches the storage check, which fails in
        // the test environment with the no-SD-card toast.
        assertEquals(app.top().getString(R.string.commonNoSdcard), ShadowToast.getTextOfLatestToast());
    }

    /** The done, read and mine lists each open a phone form through their own operation. */
    @Test
    public void doneReadAndMineListsOpenTheirForms() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // Each row holds the list name, the record id, the operation that list must call, and one
        // field that call must contain; the read list and the my-apply list use the same operation
        // and differ by otherData.
        String[][] lists = {
            {"alreadyTrace", "T0904", "openFinishTraceForPhone", "\"traceInstanceIndexId\": \"T0904\""},
            {"waitRead", "T0803", "openViewTraceForPhone", "\"otherData\": \"read\""},
            {"myApply", "T0705", "openViewTraceForPhone", "\"otherData\": \"\""},
        };
        for (String[] list : lists) {
            TracePage.openFromList(app, list[0], list[1]);
            assertEquals(list[0], TraceCloudNewWaitActivity.class, app.top().getClass());
            String call = StandInServer.lastCall(list[2]);
            assertTrue(list[0] + ": " + call, call.contains(list[1]) && call.contains(list[3]));
            // The native buttons are hidden on the page whichever list the record came from.
            assertTrue(TracePage.lastJs(TracePage.web(app, "trace_web_view")).contains("&showButtonFlg=0"));
        }
    }

    /** Leaving the form asks first: cancel stays, OK goes back to the list. */
    @Test
    public void leavingTheFormAsksFirst() throws Exception {
        AppDriver app = new AppDriver().signIn();
        TracePage.openFromList(app, null, "T1009");
        app.back();
        // The first back press only shows the confirm dialog, and cancel keeps the form open.
        app.click("btn_dialog_cancel");
        assertEquals(TraceCloudNewWaitActivity.class, app.top().getClass());
        app.back();
        app.click("btn_dialog_ok");
        assertEquals(TraceShowList.class, app.top().getClass());
    }
}
