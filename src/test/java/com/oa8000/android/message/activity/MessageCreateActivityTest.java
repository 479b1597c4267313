/*
 * Checks writing messages on MessageCreateActivity. Tests reach it from a module's list through
 * openFromHome or from an opened message, choose receivers in the person picker and write the body
 * on a separate editor through write(). The outcome is judged from the sendMsg call StandInServer
 * recorded, the latest toast and the screen on top. The cases cover an attachment, a cc receiver,
 * a missing receiver or content, a refusal from the server, a pop-up closed from its back area,
 * and the reply setting sent with a reply.
 */
package com.oa8000.android.message.activity;

import static com.oa8000.android.message.activity.MessageDetailActivityTest.openMessage;
import static com.oa8000.android.message.activity.MessageShowListTest.openFromHome;
import static com.oa8000.android.message.activity.MessageShowListTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.view.ShowPopContent;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MessageCreateActivityTest {

    /** Opens a module's list, taps "new" and picks the first two people of the picker. */
    private static AppDriver newMessageTo2People(String module) throws Exception {
        AppDriver app = openFromHome(module);
        app.click("right_part_img_layout");
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        app.click("receiver_choose_layout");
        // Tapping rows 1 and 2 chooses two people, who later show as two receiver entries.
        app.item("wait_selected_per_list", 1);
        app.item("wait_selected_per_list", 2);
        // Confirming the picker returns to the create screen.
        app.click("right_part");
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        return app;
    }

    /** Taps the content field and writes this text on the editor it opens. */
    static void write(AppDriver app, String text) throws InterruptedException {
        // The content field opens its own editor, whose right_part confirms and returns; callers
        // then tap right_part again to send.
        app.click("content_detail");
        app.type("create_content", text);
        app.click("right_part");
    }

    @Test
    public void writeToPickedPeopleWithAFileAndSend() throws Exception {
        AppDriver app = newMessageTo2People(null);
        assertEquals(2, ((ViewGroup) app.view("receiver")).getChildCount());

        // External storage is marked mounted and a file is written to it, so the file picker has
        // notes.txt to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "minutes".getBytes());
        app.click("fir_first_img_layout");
        // The picker row is found by its tv_dli text starting with the file name.
        app.itemStartingWith("file_list", "tv_dli", "notes.txt");
        app.click("right_part");
        app.settle(1500);
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        // Picking returns to the create screen with exactly one attachment listed.
        assertEquals(1, ((ListView) app.view("attachment_list_small")).getAdapter().getCount());

        app.type("theme_detail", "Lunch on Friday");
        write(app, "Lunch is at noon.");
        app.click("right_part");

        String call = StandInServer.lastCall("sendMsg");
        // The send must carry the attachment's recorded file name and the subject.
        assertTrue(call, call.contains("20240301101600.dat") && call.contains("Lunch on Friday"));
        // The message fields are nested JSON sent as a string, so their quotes arrive escaped; the
        // receiver list begins with a semicolon, followed by an id starting with U.
        assertTrue(call, call.contains("\\\"receiver\\\":\\\";U"));
        assertEquals(MessageShowList.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.msgSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCcRecipientIsSentInTheListFormat() throws Exception {
        AppDriver app = newMessageTo2People(null);
        // The cc and bcc fields appear after their label text is tapped.
        app.tap(app.top().getString(R.string.msgCcBccText));
        app.click("cc_layout");
        app.item("wait_selected_per_list", 3);
        app.click("right_part");
        app.type("theme_detail", "Minutes");
        write(app, "See the minutes.");
        app.click("right_part");

        String call = StandInServer.lastCall("sendMsg");
        // The cc receivers are sent in the same semicolon-led, escaped format as the receivers.
        assertTrue(call, call.contains("\\\"cc\\\":\\\";U"));
        assertEquals(MessageShowList.class, app.top().getClass());
    }

    @Test
    public void noRecipientIsCaughtOnTheScreen() throws Exception {
        AppDriver app = openFromHome(null);
        app.click("right_part_img_layout");
        // The sends are counted before the attempt so the test can prove none was added.
        long sends = StandInServer.count("sendMsg");

        write(app, "Lunch is at noon.");
        app.click("right_part");

        // The screen's own check stops the send, shows the receiver prompt and keeps the create
        // screen open.
        assertEquals(app.top().getString(R.string.msgPleaseFillInReceiver), ShadowToast.getTextOfLatestToast());
        assertEquals(sends, StandInServer.count("sendMsg"));
        assertEquals(MessageCreateActivity.class, app.top().getClass());
    }

    @Test
    public void aContentPopUpWithoutAMaskClosesFromItsBackArea() throws Exception {
        AppDriver app = openFromHome(null);
        app.click("right_part_img_layout");
        ShowPopContent pop = new ShowPopContent(app.top(), null); // a screen without a mask
        pop.setPopContent("Receiver", "Li Na");
        pop.showAtLocation(app.view("msg_create_layout"), Gravity.CENTER, 0, 0);
        // Tapping the pop-up's back area must close it without leaving the create screen.
        app.click("back_layout");
        assertFalse(pop.isShowing());
        assertEquals(MessageCreateActivity.class, app.top().getClass());
    }

    @Test
    public void withoutASubjectEmptyContentIsCaughtAndARefusalShowsTheServersWord() throws Exception {
        AppDriver app = newMessageTo2People("msg_11");
        // This module hides the subject row, so only the content is checked before sending.
        assertEquals(android.view.View.GONE, app.view("theme_layout").getVisibility());
        long sends = StandInServer.count("sendMsg");

        // Sending with empty content is refused on the screen, and no request is made.
        app.click("right_part");
        assertEquals(app.top().getString(R.string.msgPleaseFillInContent), ShadowToast.getTextOfLatestToast());
        assertEquals(sends, StandInServer.count("sendMsg"));

        write(app, "Issue 21 is out.");
        app.click("right_part");
        // The type appears as plain JSON with a space after the colon, unlike the escaped nested
        // message fields.
        assertTrue(StandInServer.lastCall("sendMsg").contains("\"type\": \"11\""));
        // The server's refusal text is shown, and the screen stays open.
        assertEquals("Newsletters are closed for sending.", ShadowToast.getTextOfLatestToast());
        assertEquals(MessageCreateActivity.class, app.top().getClass());
    }

    @Test
    public void aReplyIsSentWithTheFormsReplySettingNotTheImportance() throws Exception {
        // openMessage(1) opens an existing message, and the reply starts from its menu.
        AppDriver app = openMessage(1);
        tapMenu(app, R.string.msgReplay);
        write(app, "Thanks, I will come.");
        app.click("right_part");

        String call = StandInServer.lastCall("sendMsg");
        // needReply goes out as the number 0, inside the same escaped nested data as the other
        // message fields.
        assertTrue(call, call.contains("\\\"needReply\\\":0"));
    }
}
