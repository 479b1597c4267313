/*
 * Robolectric tests of the task list reached from the home page. Each test opens the list through
 * TaskPage.open and then uses the title menu, the sort and the filter, or a row's receive control.
 * It then checks two things: the last recorded call of the server method and what the list shows.
 * Requests are matched by substrings of the recorded call text, so the key order, spacing and
 * quoting in these strings must match that text exactly.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.row;
import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskShowListTest {

    @Test
    public void theHomePageOpensMyTasks() throws Exception {
        AppDriver app = TaskPage.open();

        assertEquals(TaskShowList.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskMyTask), text(app, "module_name"));
        String call = StandInServer.lastCall("getTaskList");
        // An empty parentId asks for the top-level list rather than one task's sub-tasks, listType
        // 0 is the tab titled My tasks, and pageNum 1 is the first page.
        assertTrue(call, call.contains("\"parentId\": \"\", \"listType\": \"0\", \"pageNum\": \"1\""));
        assertEquals(4 + 2, ((ListView) app.view("task_show_list")).getAdapter().getCount()); // with refresh header and footer
        // Row positions start at 1 because position 0 is the refresh header counted above.
        assertEquals("Prepare the quarterly report", text(row(app, "task_show_list", 1), "content_title"));
        assertEquals("In progress", text(row(app, "task_show_list", 1), "related_time"));
        assertEquals("To receive", text(row(app, "task_show_list", 2), "related_time"));
    }

    @Test
    public void classifySortAndFilterEachReloadWithTheirRequest() throws Exception {
        AppDriver app = TaskPage.open();

        app.click("navigation"); // the title opens its menu
        app.item("navigation_list_view", 1);
        assertEquals(app.top().getString(R.string.taskMyAssign), text(app, "module_name"));
        assertTrue(StandInServer.lastCall("getTaskList").contains("\"listType\": \"1\""));
        assertEquals("Draft the training plan", text(row(app, "task_show_list", 1), "content_title"));

        app.click("sort_title_layout");
        app.item("sort_list_view", 3);
        String call = StandInServer.lastCall("getTaskList");
        // The sort request keeps listType 1 from the classify step, so sorting applies within the
        // chosen tab instead of resetting it.
        assertTrue(call, call.contains("\"listType\": \"1\"") && call.contains("\"orderName\": \"taskTitle\", \"orderType\": \"asc\""));
        assertTrue(app.view("task_show_list").isShown());
        // getChildAt(1) reads the drawn child after the header, so this checks what is on screen,
        // unlike row(), which asks the adapter for a fresh view.
        assertEquals("Book the meeting room for June", text(((ListView) app.view("task_show_list")).getChildAt(1), "content_title"));

        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "report");
        app.click("filtrate_sure");
        call = StandInServer.lastCall("getTaskList");
        // The filter condition travels as a JSON string nested in the request, hence the escaped
        // quotes, and pageNum returns to 1 so the filtered list starts from its first page.
        assertTrue(call, call.contains("\\\"dbName\\\":\\\"taskTitle\\\"") && call.contains("\\\"modelValue\\\":\\\"report\\\"")
                && call.contains("\\\"searchMode\\\":\\\"like\\\"") && call.contains("\"pageNum\": \"1\""));
        assertTrue(app.view("task_show_list").isShown());
    }

    @Test
    public void receivingAsksFirstThenMarksTheTaskInProgress() throws Exception {
        AppDriver app = TaskPage.open();
        // Counted before the tap, so the next check shows that the tap alone only raises the
        // dialog and sends no receive.
        long receives = StandInServer.count("receiveTask");

        TaskPage.shownRow(app, "task_show_list", "Update the customer list").findViewById(R.id.roundProgressBar2).performClick();
        app.settle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(receives, StandInServer.count("receiveTask"));

        app.click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("receiveTask").contains("\"taskId\": \"T1002\""));
        assertEquals(app.top().getString(R.string.taskReceiveComplate), ShadowToast.getTextOfLatestToast());
        // Row 2 showed To receive before, as the first test checks, and now reads In progress
        // without the list being reopened.
        assertEquals("In progress", text(row(app, "task_show_list", 2), "related_time"));
    }
}
