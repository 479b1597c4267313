/*
 * Tests of the apply center, where trace templates are grouped under category rows and each row
 * holds its own template list. openApplyCenter and tapTemplate are reused by the cooperation
 * tests. templates reads a category row's nested list through getChildAt, so it works only on rows
 * that are currently drawn.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceApplyCenterActivityTest {

    /** Signs in and taps "Apply" on the home page. */
    static AppDriver openApplyCenter() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The home item is found by the function id that FunctionIdUtil resolves from the
        // traceCreate attribute for the current activity, not by a fixed string. A missing entry
        // fails with a plain message.
        if (!app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.traceCreate, app.top()))) {
            throw new AssertionError("no apply entry on the home page");
        }
        app.settle(1000);
        return app;
    }

    /** The template list of a category row. */
    static ListView templates(AppDriver app, int category) {
        ListView categories = (ListView) app.view("trace_templete_list");
        // A category or template position that is not currently drawn gives null from getChildAt
        // and then a NullPointerException.
        return (ListView) categories.getChildAt(category).findViewById(app.id("template_child_list"));
    }

    static void tapTemplate(AppDriver app, int category, int template) throws InterruptedException {
        templates(app, category).getChildAt(template).performClick();
        app.settle(1000);
    }

    static String text(android.view.View row, AppDriver app, String id) {
        return ((TextView) row.findViewById(app.id(id))).getText().toString();
    }

    @Test
    public void homeApplyListsCategoriesAndOpensTheTemplatesForm() throws Exception {
        AppDriver app = openApplyCenter();
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
        ListView categories = (ListView) app.view("trace_templete_list");
        // Two categories: templates(app, 0) is read here without any expanding tap, while the
        // other test taps Finance first to expand it.
        assertEquals(2, categories.getCount());
        assertEquals("Personnel", text(categories.getChildAt(0), app, "trace_app_category_title"));
        assertEquals("Finance", text(categories.getChildAt(1), app, "trace_app_category_title"));
        assertEquals("Overtime request", text(templates(app, 0).getChildAt(1), app, "tv_trace_app_title"));

        tapTemplate(app, 0, 0);
        assertTrue(StandInServer.lastCall("openCreateTraceForPhone").contains("\"traceTemplateDictId\": \"TPL01\""));
        assertEquals(TraceEditApprovalActivity.class, app.top().getClass());
        // The extras carry the instance id T2001 and a form URL whose id is T1001. The two values
        // differ, so each extra is pinned separately.
        assertEquals("T2001", app.top().getIntent().getStringExtra("traceInstanceIndexId"));
        assertTrue(app.top().getIntent().getStringExtra("formUrl").startsWith("OAapp/trace/edit.html?id=T1001"));
    }

    @Test
    public void templateTheServerRefusesShowsItsMessageAndStays() throws Exception {
        AppDriver app = openApplyCenter();
        ListView categories = (ListView) app.view("trace_templete_list");
        categories.getChildAt(1).findViewById(app.id("trace_app_category_layout")).performClick(); // expands "Finance"
        app.settle(300);
        // Template 1 under Finance is refused by the server; its message shows as a toast and no
        // new screen opens.
        tapTemplate(app, 1, 1);
        assertEquals("Purchase requests are closed until the budget is approved.", ShadowToast.getTextOfLatestToast());
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
    }
}
