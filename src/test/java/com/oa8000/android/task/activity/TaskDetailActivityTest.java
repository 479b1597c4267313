/*
 * Robolectric tests of the task detail screen. They cover what it loads and shows, a reply saved
 * together with new progress, the progress checks, following a task, opening an attachment and a
 * refused receive. replyThenProgress goes from the detail through the reply screen to the progress
 * screen, which is prefilled with the current progress. shownMessage reads the text of the latest
 * alert dialog, which is where the progress screen puts its refusals. Most tests compare the last
 * call recorded by StandInServer, or a change in its call count, with what the screen did.
 */
package com.oa8000.android.task.activity;

import static com.oa8000.android.task.activity.TaskPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.activity.ReplyCreateActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    @Test
    public void theDetailShowsTheTaskItsAttachmentsRepliesAndChanges() throws Exception {
        AppDriver app = TaskPage.detail(1);

        assertEquals(TaskDetailActivity.class, app.top().getClass());
        // Opening the detail loads the task by id. The replies are loaded by a separate
        // getTaskFeedbackList call, checked below.
        assertTrue(StandInServer.lastCall("getTaskInfo").contains("\"taskId\": \"T1001\""));
        assertEquals("Prepare the quarterly report", text(app, "task_title"));
        assertEquals("In progress", text(app, "task_state"));
        assertEquals("Li Na;Wang Fang;", text(app, "task_refer_person"));
        // The attachment label is built from two string resources around full-width parentheses,
        // with a count of 2.
        assertEquals(app.top().getString(R.string.commonAttachment) + "（2" + app.top().getString(R.string.commonNum) + "）",
                text(app, "attach_num"));
        assertTrue(StandInServer.lastCall("getTaskFeedbackList").contains("\"taskId\": \"T1001\""));
        assertEquals("The branch figures are in.", text(app, "reply_content"));

        // The change-history entry has no id, so it is found by its tag. The settle lets its
        // getTaskChangeList request run.
        app.top().getWindow().getDecorView().findViewWithTag("change_history").performClick();
        app.settle(1500);
        assertTrue(StandInServer.lastCall("getTaskChangeList").contains("\"taskId\": \"T1001\""));
    }

    /** The reply screen, then its save, which asks for the progress. */
    private static AppDriver replyThenProgress(String reply) throws Exception {
        AppDriver app = TaskPage.detail(1);
        app.click("i_want_reply_layout");
        assertEquals(ReplyCreateActivity.class, app.top().getClass());
        app.type("reply_create_content", reply);
        // Saving a reply does not send it yet: it opens the progress screen first.
        app.click("right_part");
        assertEquals(TaskProgressContent.class, app.top().getClass());
        // The progress field starts at the task's current 45.
        assertEquals("45", text(app, "reply_content_content"));
        return app;
    }

    @Test
    public void aReplyIsSavedWithTheNewProgress() throws Exception {
        AppDriver app = replyThenProgress("Figures checked");

        app.type("reply_content_content", "60");
        app.click("right_part");
        // Gives the save time to finish and return to the detail.
        app.settle(1000);

        String call = StandInServer.lastCall("saveTaskFeedBack");
        // The reply text and the new progress go out together in one saveTaskFeedBack request.
        assertTrue(call, call.contains("\"taskId\": \"T1001\", \"feedbackContent\": \"Figures checked\", \"taskProgress\": \"60\""));
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskSubmitSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProgressOver100OrEmptyIsRefused() throws Exception {
        AppDriver app = replyThenProgress("Done");
        // Counted first, so the final check proves that none of the refused values was sent.
        long saves = StandInServer.count("saveTaskFeedBack");

        // A value over 100 is refused with the progress message in an alert dialog.
        app.type("reply_content_content", "120");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.taskEditProgress), shownMessage());
        // Closed so the form is in front again for the next try.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A value of only a space counts as empty and gets the general "enter content" message
        // instead.
        app.type("reply_content_content", " ");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.commonEditContent), shownMessage());
        assertEquals(TaskProgressContent.class, app.top().getClass());
        assertEquals(saves, StandInServer.count("saveTaskFeedBack"));
    }

    @Test
    public void aProgressBeyondTheNumberRangeIsRefusedToo() throws Exception {
        AppDriver app = replyThenProgress("Done");

        // Eleven digits is more than an int can hold. The same progress message as for 120 is
        // expected, and the screen stays open.
        app.type("reply_content_content", "99999999999");
        app.click("right_part");
        assertEquals(app.top().getString(R.string.taskEditProgress), shownMessage());
        assertEquals(TaskProgressContent.class, app.top().getClass());
    }

    private static String shownMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void followingAddsTheTaskToTheFollowList() throws Exception {
        AppDriver app = TaskPage.detail(1);

        // No entry of the detail's menu carries this mark; the menu's click handler is given a view with it.
        View attention = new View(app.top());
        attention.setTag("attention");
        ((TaskDetailActivity) app.top()).bottomMenu.onClick(attention);
        app.settle(1500);

        String call = StandInServer.lastCall("createConcernList");
        // The task is followed with link type HiDbTaskList and attachment flag "1".
        assertTrue(call, call.contains("\"linkIdList\": \"T1001\", \"linkType\": \"HiDbTaskList\"")
                && call.contains("\"attachmentFlgList\": \"1\""));
        assertEquals(app.top().getString(R.string.commonConcernSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAttachmentOpensAfterTheUserAgrees() throws Exception {
        // Marks external storage as mounted and registers block counts for its directory, so the
        // download's storage checks find space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        AppDriver app = TaskPage.detail(1);
        ((ListView) app.view("task_detail_listview")).setSelection(2);
        // The settle lets the list scroll to the attachments section before its title is tapped.
        app.settle(300);
        app.click("attach_title_layout");

        // The first attachment row is taken before the settle. It gets a raw down and up at one
        // point rather than a performClick.
        View row = ((ListView) app.view("attach_list")).getChildAt(0);
        app.settle(600);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle(1000);
        // Downloading asks first, and nothing is fetched until OK is tapped.
        app.click("btn_dialog_ok");
        app.settle(1500);

        String call = StandInServer.lastCall("downLoad");
        // The first download request starts at offset 0 and asks for 24576 bytes, which is 24 ×
        // 1024.
        assertTrue(call, call.contains("\"fileId\": \"FS2001\", \"offset\": \"0\", \"length\": \"24576\""));
    }

    @Test
    public void aRefusedReceiveLeavesTheDetailUsable() throws Exception {
        AppDriver app = TaskPage.open();
        // Tapping the row's sub-task area lists the task's sub-tasks. Item 2 of the list then
        // opens a sub-task's detail.
        TaskPage.shownRow(app, "task_show_list", "Prepare the quarterly report").findViewById(R.id.task_sub_task_layout).performClick();
        app.settle(2000);
        app.item("task_show_list", 2);
        app.settle(1500);
        assertEquals("Write the summary", text(app, "task_title"));

        // Receiving asks for confirmation. The server then refuses, and the refusal toast is
        // expected.
        TaskPage.menu(app, "receiveTask");
        app.click("btn_dialog_ok");

        assertEquals(app.top().getString(R.string.taskReceiveFail), ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden again after the refusal, so the detail is not left waiting.
        assertFalse(app.view("progress_bar_layout").isShown());
    }
}
