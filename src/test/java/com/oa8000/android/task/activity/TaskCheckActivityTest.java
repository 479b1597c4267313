/*
 * A Robolectric test that checks a finished task. It types a score and a comment, saves, and
 * checks the saveTaskAssessment request, the success toast and one reload of the detail.
 */
package com.oa8000.android.task.activity;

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
public class TaskCheckActivityTest {

    @Test
    public void aCheckSendsTheScoreAndTheDetailReloads() throws Exception {
        AppDriver app = TaskPage.detail(3); // finished, waiting for its check
        TaskPage.menu(app, "taskCheck");
        assertEquals(TaskCheckActivity.class, app.top().getClass());
        // Counted before the save, so the final check sees exactly one reload of the task.
        long infos = StandInServer.count("getTaskInfo");

        app.type("check_score", "90");
        TaskPage.content(app, "check_view_content", "Well done");
        app.click("right_part");

        String call = StandInServer.lastCall("saveTaskAssessment");
        // The score is sent as the string "90", alongside the comment and the id of task T1003.
        assertTrue(call, call.contains("\"assessmentContent\": \"Well done\", \"assessmentScore\": \"90\", \"taskId\": \"T1003\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskSubmitSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(infos + 1, StandInServer.count("getTaskInfo"));
    }
}
