/*
 * Checks the two text-entry screens reached from other screens: the reply screen opened from a
 * diary detail's switch bar and the longer-content screen opened from a new message. The tests
 * type through AppDriver and press the title bar's right part to send or its left part to go back.
 * They then assert which activity is on top, which alert appeared, and what StandInServer received
 * or did not receive. Both screens refuse empty or blank input with the same edit-content alert
 * and stay open.
 */
package com.oa8000.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.diary.activity.DiaryDetailActivity;
import com.oa8000.android.diary.activity.DiaryShowList;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Writing a reply (ReplyCreateActivity, opened from a detail's switch bar) or a longer content (NewContentActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReplyAndContentTest {


    /**
     * Signs in, opens the diary list and its row 1, and asserts that the detail is on top, so each
     * test starts from a known diary.
     */
    private AppDriver openDiary() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(DiaryShowList.class, new Intent());
        app.settle(1000);
        app.item("diary_show_list", 1);
        app.settle(1500);
        assertEquals(DiaryDetailActivity.class, app.top().getClass());
        return app;
    }

    /**
     * Reads the message text of the latest AlertDialog recorded by Robolectric's shadow; it fails
     * with a NullPointerException if no alert was shown.
     */
    private static String alertMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void replyTextGoesBackToTheDiaryAndIsSaved() throws Exception {
        AppDriver app = openDiary();
        app.click("i_want_reply_layout");
        assertEquals(ReplyCreateActivity.class, app.top().getClass());
        // Leading and trailing blanks are typed on purpose, because the request checked below must
        // carry the content trimmed.
        app.type("reply_create_content", "  Well done, thanks. ");
        app.click("right_part");
        app.settle(1500);

        assertEquals(DiaryDetailActivity.class, app.top().getClass());
        // One string covers the diary id, the trimmed content and an empty attachment list, so
        // their order and spacing in the request must stay as written.
        assertTrue(StandInServer.lastCall("saveDiaryDetail").contains(
                "\"diaryIndexId\": \"D001\", \"content\": \"Well done, thanks.\", \"attachmentList\": \"[]\""));
    }

    @Test
    public void emptyReplyShowsItsMessageAndSendsNothing() throws Exception {
        AppDriver app = openDiary();
        // Counted before any input, so the last assertion shows that neither the blank reply nor
        // the dropped draft reached the server.
        long saved = StandInServer.count("saveDiaryDetail");
        app.click("i_want_reply_layout");
        Activity reply = app.top();
        // Spaces alone count as empty and bring the same alert as no text.
        app.type("reply_create_content", "   ");
        app.click("right_part");
        assertEquals(reply.getString(R.string.commonEditContent), alertMessage());
        // The reply screen must still be the same activity instance after the refusal.
        assertEquals(reply, app.top());
        app.tap("OK");

        app.type("reply_create_content", "Draft");
        app.click("left_part_layout"); // back with text: asks first
        // The back confirmation uses the app's own dialog views rather than an AlertDialog, so its
        // text is read by view id.
        assertEquals(reply.getString(R.string.commonIfCancelOperate), ((TextView) app.view("txt_dialog_message")).getText().toString());
        app.click("btn_dialog_ok");
        assertEquals(DiaryDetailActivity.class, app.top().getClass());
        // The count is unchanged: confirming back leaves without sending the draft.
        assertEquals(saved, StandInServer.count("saveDiaryDetail"));
    }

    @Test
    public void longerContentComesBackToTheNewMessage() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The create screen is started with its settings in a Bundle under the extra key bundle,
        // not as plain extras.
        Bundle b = new Bundle();
        b.putInt("ModuleType", 1);
        b.putBoolean("isMessageTrace", false);
        app.start(MessageCreateActivity.class, new Intent().putExtra("bundle", b));
        app.click("content_detail");
        assertEquals(NewContentActivity.class, app.top().getClass());

        app.click("right_part"); // empty: the screen says so and stays
        assertEquals(app.top().getString(R.string.commonEditContent), alertMessage());
        assertEquals(NewContentActivity.class, app.top().getClass());
        app.tap("OK");

        app.type("create_content", "Line one\nLine two");
        app.click("right_part");
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        // The newline survives the round trip, and the content field shows both lines exactly as
        // typed.
        assertEquals("Line one\nLine two", ((TextView) app.view("content_detail")).getText().toString());
    }
}
