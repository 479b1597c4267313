/*
 * A Robolectric test that hands a task over to another person. It goes from the task detail
 * through the people picker and a cause, then confirms in a dialog. It checks the changeUserList
 * request, the return to the detail and one reload of the task.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskChangePersonActivityTest {

    @Test
    public void handingOverSendsTheChosenPersonAndReloadsTheTask() throws Exception {
        // Opens the detail of the task with id T1001, as the request checked below shows.
        AppDriver app = TaskPage.detail(1);
        TaskPage.menu(app, "change_duty_person");
        assertEquals(TaskChangePersonActivity.class, app.top().getClass());
        // The hand-over screen shows the task's progress taken from the detail.
        assertEquals("45%", text(app, "task_progress"));

        app.click("select_layout");
        assertEquals(SelectPeopleFirstActivity.class, app.top().getClass());
        app.click("personal");
        ListView people = (ListView) app.view("wait_selected_per_list");
        // Only rows already on screen are searched, so the wanted person must be visible. The
        // child index plus the first visible position gives the adapter position that item
        // expects.
        for (int i = 0; i < people.getChildCount(); i++) {
            if ("Wang Fang".equals(((TextView) people.getChildAt(i).findViewById(R.id.selected_name)).getText().toString())) {
                app.item("wait_selected_per_list", people.getFirstVisiblePosition() + i);
            }
        }
        // Confirms the choice in the picker and returns to the hand-over screen.
        app.click("right_part");
        assertEquals(TaskChangePersonActivity.class, app.top().getClass());

        // Counted before saving, so the final check sees exactly one reload.
        long infos = StandInServer.count("getTaskInfo");
        TaskPage.content(app, "task_cause_content", "Li Na is on leave");
        app.click("right_part");
        // The save asks for confirmation, and nothing is sent until the dialog's OK is tapped.
        app.click("btn_dialog_ok");

        String call = StandInServer.lastCall("changeUserList");
        // The chosen person is sent by user id, and changeFlag is "0" for this hand-over.
        assertTrue(call, call.contains("\"taskId\": \"T1001\", \"userIdList\": \"USER0003\", \"changeFlag\": \"0\"")
                && call.contains("\"changeContent\": \"Li Na is on leave\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(infos + 1, StandInServer.count("getTaskInfo"));
    }
}
