/*
 * Covers the cloud form screen for cooperation workflows that have a phone form. Creating one from
 * the apply center loads the cooperation servlet page for the chosen template, keeps the template
 * name as the title when the page gives none, and closes back to the apply center when the page
 * signals close-and-refresh. Editing a returned workflow from the my-apply list opens the same
 * screen, where the page's upload alert opens the file list, and the close signal returns to the
 * workflow list.
 */
package com.oa8000.android.tracecloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.activity.UploadFileListAct;
import com.oa8000.android.trace.activity.TraceApplyCenterActivity;
import com.oa8000.android.trace.activity.TracePage;
import com.oa8000.android.trace.activity.TraceShowList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceCloudNewEditActivityTest {

    /** New: a cooperation template with a phone form opens the cloud form, which keeps the template name as title. */
    @Test
    public void newCloudCooperationIsFilledInTheCloudForm() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The type extra makes the apply center list cooperation templates.
        app.start(TraceApplyCenterActivity.class, new Intent().putExtra("type", "cooperate"));
        android.widget.ListView categories = (android.widget.ListView) app.view("trace_templete_list");
        ((android.widget.ListView) categories.getChildAt(0).findViewById(app.id("template_child_list"))).getChildAt(1).performClick();
        app.settle(1000);
        assertEquals(TraceCloudNewEditActivity.class, app.top().getClass());
        WebView web = TracePage.web(app, "trace_web_view");
        // The page URL carries the template id, hides the native buttons through showButtonFlg=0,
        // and passes the session token.
        assertTrue(TracePage.lastJs(web).endsWith("/OAapp/coop/HtTrace1503ForHtml5Servlet.jsp?template=TPL12&showButtonFlg=0&mobileToken=R1234"));
        TraceCloudNewEditActivity form = (TraceCloudNewEditActivity) app.top();
        TracePage.loaded(app, web);
        // An empty title is passed on purpose, and the screen is expected to fall back to the
        // template name.
        form.getTitle(""); // a form without its own title keeps the template's name
        app.settle(300);
        assertEquals("Event planning", ((TextView) app.view("module_name")).getText().toString());
        // The page's alert text acts as a command to the screen, and CLOSEANDREFRESH finishes the
        // form.
        TracePage.alert(app, web, "CLOSEANDREFRESH");
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
    }

    /** Edit: my returned workflow with a phone form opens in the cloud form; the page's upload button opens the file list. */
    @Test
    public void returnedCloudApplyIsEditedInTheCloudForm() throws Exception {
        AppDriver app = new AppDriver().signIn();
        TracePage.openFromList(app, "myApply", "T0704");
        // The record is fetched through showTraceView before the form opens.
        assertTrue(StandInServer.lastCall("showTraceView").contains("T0704"));
        assertEquals(TraceCloudNewEditActivity.class, app.top().getClass());
        WebView web = TracePage.web(app, "trace_web_view");
        TracePage.loaded(app, web);

        TracePage.alert(app, web, "UPLOAD_ATTACHMENT&&local");
        assertEquals(UploadFileListAct.class, app.top().getClass());
        // The file list's left button closes it and returns to the form, so the page alert that
        // follows reaches the form.
        app.click("left_part_layout");
        TracePage.alert(app, web, "CLOSEANDREFRESH");
        assertEquals(TraceShowList.class, app.top().getClass());
    }
}
