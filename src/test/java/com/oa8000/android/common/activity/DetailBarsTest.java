/*
 * Drives detail screens through AppDriver and checks their two bars: the switch bar's titles, the
 * request a title tap sends and the reply screen it opens, then how the bottom menu spreads six or
 * eleven entries over two rows with a more slot. Each test signs in afresh and opens a screen with
 * the extras it needs. It then asserts on view text, view tags, the activity on top and the
 * requests StandInServer counted or last received.
 */
package com.oa8000.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.task.activity.TaskDetailActivity;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bars of a detail screen: the switch bar (SwitchFunctionBar) and the bottom menu (BottomMenu). */
@RunWith(RobolectricTestRunner.class)
public class DetailBarsTest {

    /**
     * Reads the shown text of the view the driver finds under this id name; the cast assumes that
     * view is a TextView.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void switchBarChangesTheListAndOpensTheReply() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(TaskShowList.class, new Intent());
        app.settle(1000);
        // Row 1 opens a task whose id the request check below expects to be T1001.
        app.item("task_show_list", 1);
        app.settle(1500);
        assertEquals(TaskDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.taskChangeHistory), text(app, "reply_title_2"));
        assertNull(app.view("reply_title_3").getTag()); // only two lists

        // The count is read before the tap, so the assertion proves that exactly one change-list
        // request came from that tap, whatever earlier steps sent.
        long changes = StandInServer.count("getTaskChangeList");
        app.click("reply_title_2");
        assertEquals(changes + 1, StandInServer.count("getTaskChangeList"));
        assertTrue(StandInServer.lastCall("getTaskChangeList").contains("\"taskId\": \"T1001\""));

        app.click("i_want_reply_layout");
        assertEquals(ReplyCreateActivity.class, app.top().getClass());
        // Only the prefix of operateType is checked, so the rest of the value is left free.
        assertTrue(app.top().getIntent().getStringExtra("operateType").startsWith("taskCreate_"));
    }

    @Test
    public void bottomMenuOfSixEntriesPutsTheLastTwoInTheSecondRowBehindMore() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // With both delete and transfer flags set the message has six menu entries. As the layout
        // comment below shows, four fill the first row, more takes the fifth slot and the last two
        // move to the second row.
        app.start(MessageDetailActivity.class, new Intent().putExtra("msgId", "MsgInfo001")
                .putExtra("functionId", "msg_menu_1_receive").putExtra("receiveFlg", 1)
                .putExtra("isDeleteFlg", true).putExtra("isTransferFlg", true));
        app.settle(2500);
        // star, reply, reply all, forward | more ; transfer, delete
        assertEquals(app.top().getString(R.string.msgRevert), text(app, "fir_forth_part_text"));
        assertEquals(app.top().getString(R.string.commonMore), text(app, "fir_fifth_part_text"));
        // The more slot is recognised by its tag as well as its label.
        assertEquals("more", app.view("first_fifth_part").getTag());
        assertEquals(app.top().getString(R.string.commonDelete), text(app, "sec_second_part_text"));
        // Blank text in the third second-row slot shows that nothing was placed after delete.
        assertEquals("", text(app, "sec_third_part_text"));

        app.click("first_second_part"); // reply
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        // Reply is told apart from the other entries by operation 1 in the bundle extra the create
        // screen receives.
        assertEquals(1, app.top().getIntent().getBundleExtra("bundle").getInt("operation"));
    }

    @Test
    public void aTaskWithElevenRightsFillsTheNineSlotsBesideMore() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The test name gives this task eleven rights, yet only nine slots sit beside more; the
        // checks look at the last of them, which must hold delay.
        app.start(TaskDetailActivity.class, new Intent().putExtra("taskId", "T1005"));
        app.settle(2500);
        // finish, receive, stop, add subtask | more ; check, performer, reference, monitor, delay
        assertEquals(app.top().getString(R.string.commonMore), text(app, "fir_fifth_part_text"));
        assertEquals(app.top().getString(R.string.taskDelay), text(app, "sec_fifth_part_text"));
        // The tag task_delay must sit in the last second-row slot along with its label.
        assertEquals("task_delay", app.view("second_fifth_part").getTag());
    }
}
