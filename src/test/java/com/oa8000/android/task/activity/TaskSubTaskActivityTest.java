/*
 * Robolectric tests of a task's sub-task list, opened by tapping the sub-task mark on the My tasks
 * row titled Prepare the quarterly report. One test follows a sub-task into its detail screen. The
 * other has the server refuse a receive.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.row;
import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskSubTaskActivityTest {

    /** My tasks, then the first task's "Sub-tasks" mark. */
    private static AppDriver openSubTasks() throws Exception {
        AppDriver app = TaskPage.open();
        // shownRow searches only the drawn children by title, so the list must already be laid
        // out, and a title that is not shown throws IllegalStateException.
        TaskPage.shownRow(app, "task_show_list", "Prepare the quarterly report").findViewById(R.id.task_sub_task_layout).performClick();
        app.settle(2000);
        return app;
    }

    @Test
    public void subTasksListAndOpenTheirDetail() throws Exception {
        AppDriver app = openSubTasks();

        assertEquals(TaskSubTaskActivity.class, app.top().getClass());
        // parentId T1001 shows that the list asks for the tapped task's children, not the
        // top-level list.
        assertTrue(StandInServer.lastCall("getTaskList").contains("\"parentId\": \"T1001\""));
        assertEquals("Collect the sales figures", text(row(app, "task_show_list", 1), "content_title"));

        app.item("task_show_list", 1);
        app.settle(1000);
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getTaskInfo").contains("\"taskId\": \"T1101\""));
        assertEquals("Collect the sales figures", text(app, "task_title"));
    }

    @Test
    public void aReceiveTheServerRefusesShowsItsReasonAndKeepsTheTask() throws Exception {
        AppDriver app = openSubTasks();

        TaskPage.shownRow(app, "task_show_list", "Write the summary").findViewById(R.id.roundProgressBar2).performClick();
        app.settle(500);
        app.click("btn_dialog_ok");

        assertTrue(StandInServer.lastCall("receiveTask").contains("\"taskId\": \"T1102\""));
        // Two toasts are expected: the server's reason is shown at some point, and the generic
        // receive failure is the last one.
        assertTrue(ShadowToast.showedToast("The task was withdrawn"));
        assertEquals(app.top().getString(R.string.taskReceiveFail), ShadowToast.getTextOfLatestToast());
        // The refused task keeps its To receive state in row 2.
        assertEquals("To receive", text(row(app, "task_show_list", 2), "related_time"));
    }
}
