/*
 * Tests of the two cooperation screens opened from the more menu of a cooperation detail: adding a
 * step and notifying people. Each screen's choice is checked as the last javascript call made on
 * the detail page's web view, or, after a screen turn, as the result intent.
 * TracePage.cooperateDetail must run first because it opens the detail and returns that web view.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateAddTagActivityTest {

    /** Add a step (people, node right, flow mode) and notify people: both go to the page's process chart. */
    @Test
    public void addedStepAndNotifiedPeopleGoToTheProcessChart() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);

        TracePage.more(app, R.string.traceAddTag);
        assertEquals(TraceCooperateAddTagActivity.class, app.top().getClass());
        app.click("add_tag_trace_method_layout");
        app.item("trace_branch_list_view", 2);
        // Row 2 of the method list shows in the field as the traceRead label.
        assertEquals(app.top().getString(R.string.traceRead), ((TextView) app.view("add_tag_trace_method")).getText().toString());
        app.click("add_tag_process_mode_layout");
        app.item("trace_branch_list_view", 1);
        app.click("lativeLayout4");
        TracePage.pickPeople(app, 0, 1);
        // Picked people are listed in pick order, each followed by a semicolon.
        assertEquals("Admin;Chen Jie;", ((TextView) app.view("choose_approver")).getText().toString());
        app.click("sure_layout");
        app.click("btn_dialog_ok");
        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
        // The add point reaches the page as saveAddPoint with method index 2, mode index 1 and the
        // user ids wrapped in semicolons on both sides.
        assertEquals("javascript:saveAddPoint('2','1',';U001;U005;');", TracePage.lastJs(web));

        TracePage.more(app, R.string.traceCooperateNotify);
        assertEquals(TraceCooperateAddInfoActivity.class, app.top().getClass());
        app.click("lativeLayout4");
        TracePage.pickPeople(app, 2);
        app.click("sure_layout");
        app.click("btn_dialog_ok");
        // The notify ids carry only a leading semicolon, unlike the add point's ids.
        assertEquals("javascript:saveChartWindow('1',';U002');", TracePage.lastJs(web));
    }

    @Test
    public void confirmingWithoutPeopleAsksForThemAndStays() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceAddTag);
        app.click("sure_layout");
        // With no people picked, the confirm shows the person prompt and the add-step screen stays
        // on top.
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), ShadowToast.getTextOfLatestToast());
        assertEquals(TraceCooperateAddTagActivity.class, app.top().getClass());
    }

    /** The flow list still picks the flow mode, and the step goes with it, after the screen is turned. */
    @Test
    public void theFlowListPicksAfterTheScreenIsTurned() throws Exception {
        AppDriver app = new AppDriver();
        TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceAddTag);
        app.click("add_tag_process_mode_layout");
        // The turn happens while the flow list is open. The screen is taken after it, so the
        // string lookup and the result intent use the activity that is on top at that point.
        app.turn();
        Activity screen = app.top();
        app.settle(300);
        app.item("trace_branch_list_view", 1);
        assertEquals(screen.getString(R.string.traceCooperateConcurrency), ((TextView) app.view("add_tag_process_mode")).getText().toString());
        app.click("lativeLayout4");
        TracePage.pickPeople(app, 0);
        app.click("sure_layout");
        app.click("btn_dialog_ok");
        // Flow mode row 1 returns to the caller as mSelectedProcessMode "1", matching the
        // concurrency label checked above.
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("mSelectedProcessMode"));
    }
}
