/*
 * Robolectric tests of the task create-and-edit form in its three uses: a new task opened from the
 * list, a change to an existing task, and a sub-task under an existing task. save types the title,
 * taps save and confirms the dialog. Each test then reads the last saveTaskList request and checks
 * which screen is in front and whether the list or the detail reloaded. One test also covers two
 * refusals: a title of only spaces, caught before any request, and a title the server rejects.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskCreateActivityTest {

    /** Types the title, taps save and confirms. */
    private static void save(AppDriver app, String title) throws InterruptedException {
        app.type("theme_detail", title);
        app.click("right_part");
        // Saving asks for confirmation, and the request goes out only after OK.
        app.click("btn_dialog_ok");
    }

    @Test
    public void aNewTaskIsSavedAndTheListReloads() throws Exception {
        AppDriver app = TaskPage.open();
        // The top-right image on the task list opens an empty create form.
        app.click("right_part_img_layout");
        assertEquals(TaskCreateActivity.class, app.top().getClass());
        long lists = StandInServer.count("getTaskList");

        save(app, "Plan the summer party");

        String call = StandInServer.lastCall("saveTaskList");
        // A new task is sent with an empty taskId and an empty parentId, and the signed-in user as
        // its performer.
        assertTrue(call, call.contains("\"taskId\": \"\"") && call.contains("\"taskTitle\": \"Plan the summer party\"")
                && call.contains("\"performerId\": \"" + App.USER_ID + "\"") && call.contains("\"parentId\": \"\""));
        assertEquals(TaskShowList.class, app.top().getClass());
        assertEquals(lists + 1, StandInServer.count("getTaskList"));
    }

    @Test
    public void anEmptyTitleIsCaughtAndTheServersRefusalIsShown() throws Exception {
        AppDriver app = TaskPage.open();
        app.click("right_part_img_layout");
        long saves = StandInServer.count("saveTaskList");

        // A title of only spaces counts as empty: the toast appears and the save count stays the
        // same.
        app.type("theme_detail", "  ");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.taskPleaseFillInTitle), ShadowToast.getTextOfLatestToast());
        assertEquals(saves, StandInServer.count("saveTaskList"));

        save(app, "Quarterly report");
        // The server's refusal text is shown as it is, and the form stays open so the title can be
        // changed.
        assertEquals("A task with this title already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(TaskCreateActivity.class, app.top().getClass());
    }

    @Test
    public void editingSendsTheTaskWithItsChangesAndReloadsTheDetail() throws Exception {
        AppDriver app = TaskPage.detail(1);
        TaskPage.menu(app, "info_change");
        // Editing opens the form prefilled with the task's current title.
        assertEquals("Prepare the quarterly report", text(app, "theme_detail"));
        long infos = StandInServer.count("getTaskInfo");

        save(app, "Prepare the Q2 report");

        String call = StandInServer.lastCall("saveTaskList");
        // Besides the new title, the edit sends the fields left unchanged: category, referenced
        // user ids joined with trailing semicolons, the attachment id and the important flag.
        assertTrue(call, call.contains("\"taskId\": \"T1001\"") && call.contains("\"taskTitle\": \"Prepare the Q2 report\"")
                && call.contains("\"categoryId\": \"C01\"") && call.contains("\"referenceIdList\": \"USER0002;USER0003;\"")
                && call.contains("FS2001") && call.contains("\"importantFlg\": \"1\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(infos + 1, StandInServer.count("getTaskInfo"));
    }

    @Test
    public void aSubTaskIsSavedUnderItsParent() throws Exception {
        AppDriver app = TaskPage.detail(1);
        TaskPage.menu(app, "addSubTask");
        // The sub-task form shows the parent task's title.
        assertEquals("Prepare the quarterly report", text(app, "parent_task_name"));

        save(app, "Check the branch figures");

        String call = StandInServer.lastCall("saveTaskList");
        // The sub-task is new, so its taskId is empty, and its parentId is the task it was opened
        // from.
        assertTrue(call, call.contains("\"taskId\": \"\"") && call.contains("\"taskTitle\": \"Check the branch figures\"")
                && call.contains("\"parentId\": \"T1001\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
    }
}
