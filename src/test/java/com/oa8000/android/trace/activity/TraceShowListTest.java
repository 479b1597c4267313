/*
 * Tests the workflow list screen: reaching it from the home grid, choosing and following rows, the
 * plus menu, switching lists, a document kind list, and sorting and filtering. list() signs in,
 * sets App.traceMark and starts the list with a traceType; row() reads a TraceModel from the
 * adapter, and other test classes also use both. App.traceMark is static state shared across
 * tests, so the @After method sets it back to 0.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.meeting.activity.MeetingPage;
import com.oa8000.android.meeting.activity.MeetingShowList;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceShowListTest {

    /**
     * traceMark is set before the screen starts, so its first request carries it; a traceType of
     * null gives the waiting list.
     */
    static AppDriver list(int traceMark, String traceType) throws Exception {
        AppDriver app = new AppDriver().signIn();
        App.traceMark = traceMark;
        app.start(TraceShowList.class, new Intent().putExtra("traceType", traceType));
        // The 1500 ms settle lets the rows arrive before the caller reads them.
        app.settle(1500);
        return app;
    }

    static TraceModel row(AppDriver app, int position) {
        // Reads the adapter's item instead of a child view, so the position does not depend on
        // which rows are laid out.
        return (TraceModel) ((ListView) app.view("trace_show_list")).getAdapter().getItem(position);
    }

    @After
    public void generalWorkflows() {
        // Runs after each test, because list() writes this static field and the next test would
        // otherwise inherit the value.
        App.traceMark = 0;
    }

    @Test
    public void theHomePageOpensTheWaitingWorkflowsAndOneOpens() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.settleUntil(() -> TraceDetailActivityTest.texts(app.top().findViewById(app.id("main_grid_view"))).contains("Workflows|"), 5000); // the home grid comes in
        GridView grid = (GridView) app.view("main_grid_view");
        // Goes through the laid-out grid children and clicks each one whose text is exactly
        // Workflows.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TraceDetailActivityTest.texts(grid.getChildAt(i)).equals("Workflows|")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        app.settle(1500);
        assertEquals(TraceShowList.class, app.top().getClass());
        // The waiting list is requested sorted by start time.
        assertTrue(StandInServer.lastCall("getTraceWaitTraceList").contains("\"orderName\": \"trace_start_time\""));
        assertEquals("Leave request: Zhang Wei, 3 days", row(app, 1).getTitle());
        // A long press and then Cancel leave choose mode before the plain tap opens the row.
        app.longPress("trace_show_list", 1);
        app.tap(app.top().getString(R.string.commonCancel));
        app.item("trace_show_list", 1);
        assertEquals(TraceDetailActivity.class, app.top().getClass());
        Intent opened = app.top().getIntent();
        assertEquals("T1001", opened.getStringExtra("traceInstanceIndexId"));
        // With 0 as the default, a missing waitFlg fails the check.
        assertEquals(2, opened.getIntExtra("waitFlg", 0));
        assertTrue(StandInServer.lastCall("getTraceButtonShow").contains("T1001"));
    }

    @Test
    public void chosenRowsShowTicksAndAreFollowedAndCancelBringsBackTheirMarks() throws Exception {
        AppDriver app = list(0, null);
        ListView list = (ListView) app.view("trace_show_list");
        app.longPress("trace_show_list", 1);
        app.item("trace_show_list", 1).item("trace_show_list", 3);
        assertEquals(List.of(1, 3), MeetingPage.ticked(list));  // just the two chosen rows show a tick
        app.tap(app.top().getString(R.string.commonConcern));
        // Rows 1 and 3 are T1001 and T1003, joined in order with a trailing semicolon.
        assertTrue(StandInServer.lastCall("createConcernList").contains("\"linkIdList\": \"T1001;T1003;\""));
        app.longPress("trace_show_list", 2);
        app.click("left_part_move");                          // Cancel
        // Row 1's attach mark showing again proves that Cancel left choose mode.
        assertTrue(list.getChildAt(1).findViewById(app.id("attach")).isShown()); // the rows' marks are back
    }

    /** Taps "+" on the list and the pop-up's row with this text; returns the pop-up's rows. */
    private static List<Object> newApply(AppDriver app, int textId) throws InterruptedException {
        app.click("right_part_img_layout");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(app.id("popu_jar_list_view"));
        List<Object> rows = new ArrayList<>();
        // Collects the pop-up's items by position so the row can be found by its text instead of a
        // fixed index.
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        TracePage.popup(app, rows.indexOf(app.top().getString(textId)));
        app.settle(700);
        return rows;
    }

    @Test
    public void thePlusOffersTheOwnRequestAndACooperationEachOpeningItsScreen() throws Exception {
        AppDriver app = list(0, null);
        List<Object> offered = newApply(app, R.string.traceSelfApply);
        assertEquals(List.of(app.top().getString(R.string.traceSelfApply), app.top().getString(R.string.traceCooperateApply),
                app.top().getString(R.string.traceAgentApply)), offered);
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.traceApproveApply), ((TextView) app.view("module_name")).getText().toString());
        app.click("left_part_layout");

        // Counting before and after proves that choosing cooperation made exactly one new category
        // request.
        long before = StandInServer.count("getTraceTemplateCategoryListForCooperate");
        newApply(app, R.string.traceCooperateApply);
        assertEquals(TraceApplyCenterActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.traceCooperateApply), ((TextView) app.view("module_name")).getText().toString());
        assertEquals(before + 1, StandInServer.count("getTraceTemplateCategoryListForCooperate"));
    }

    @Test
    public void theTitleMenuSwitchesToTheOtherLists() throws Exception {
        AppDriver app = list(0, null);
        // Each pair is a list's request name and the title of that list's row 1, in navigation
        // order starting at row 1.
        String[][] lists = {{"getTraceFinishTraceList", "Annual training budget 2024"},
                {"getTraceHandoutTraceList", "Notice: new office hours"},
                {"getTraceMyTraceList", "My leave request, June 3-5"},
                {"getTraceHandleTraceList", "Prepare the annual meeting hall"}};
        for (int i = 0; i < lists.length; i++) {
            app.click("navigation");
            app.item("navigation_list_view", i + 1);
            // lastCall gives null for a list that was never requested, so this fails if the switch
            // made no request.
            assertTrue(lists[i][0], StandInServer.lastCall(lists[i][0]) != null);
            assertEquals(lists[i][1], row(app, 1).getTitle());
        }
    }

    @Test
    public void aDocumentKindListAsksForItsKind() throws Exception {
        // traceMark 1 with alreadyTrace asks for the finished list with traceMark 1 and titles the
        // screen traceAlreadySendDoc.
        AppDriver app = list(1, "alreadyTrace");
        assertTrue(StandInServer.lastCall("getTraceFinishTraceList").contains("\"traceMark\": \"1\""));
        assertEquals(app.top().getString(R.string.traceAlreadySendDoc),
                ((TextView) app.view("module_name")).getText().toString());
        // The more entry then leads from this list to the meeting list.
        app.tap(app.top().getString(R.string.commonMore));
        app.tap(app.top().getString(R.string.menuMeeting));
        assertEquals(MeetingShowList.class, app.top().getClass());
    }

    @Test
    public void sortAndFilterAskTheServerAgain() throws Exception {
        AppDriver app = list(0, null);
        later();
        app.click("sort_title_layout");
        // Sort row 2 orders by title, ascending.
        app.item("sort_list_view", 2);
        assertTrue(StandInServer.lastCall("getTraceWaitTraceList").contains("\"orderName\": \"trace_title\", \"orderType\": \"asc\""));
        later();
        app.click("filtrate_title_layout");
        later();
        app.type("filtrate_edit", "Leave");
        app.tap(app.top().getString(R.string.commonSure));
        String call = StandInServer.lastCall("getTraceWaitTraceList");
        // Only checks that the filter field name and the typed text both appear in the request,
        // not their exact form.
        assertTrue(call, call.contains("traceTitle") && call.contains("Leave"));
    }
}
