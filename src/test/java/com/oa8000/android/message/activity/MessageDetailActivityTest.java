package com.oa8000.android.message.activity;

import static com.oa8000.android.message.activity.MessageCreateActivityTest.write;
import static com.oa8000.android.message.activity.MessageShowListTest.openFromHome;
import static com.oa8000.android.message.activity.MessageShowListTest.rows;
import static com.oa8000.android.message.activity.MessageShowListTest.tapMenu;
import static com.oa8000.android.message.activity.MessageShowListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.message.model.MsgReadRecordModel;
import com.oa8000.android.message.view.ReadRecordView;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    /** Opens the received short messages and taps a row. */
    static AppDriver openMessage(int row) throws Exception {
        // With null, openFromHome picks the short-message home item, and the returned driver is
        // already on the list.
        AppDriver app = openFromHome(null);
        // Row positions count the pull-to-refresh header as 0, so row 1 is the first message,
        // MsgInfo001 in these tests.
        app.item("message_show_list", row);
        // The detail loads asynchronously, and the class check below fails if this wait is too
        // short.
        app.settle(2000);
        assertEquals(MessageDetailActivity.class, app.top().getClass());
        return app;
    }

    /** A row of the detail list (0 top part, 1 attachments, 2 and 3 read records). */
    private static View part(AppDriver app, int index) {
        ListView list = (ListView) app.view("message_detail_listview");
        // Builds the row fresh from the adapter with no convertView, so it also works for a row
        // scrolled out of sight.
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void aRowOpensTheMessageWithItsAttachmentsAndReadRecords() throws Exception {
        AppDriver app = openMessage(1);

        assertEquals("Quarterly sales meeting", text(app, "message_title"));
        assertEquals("Alice Wang", text(app, "message_sender"));
        assertEquals("Bob Li", text(app, "message_cc"));
        WebView body = (WebView) app.view("message_content_webview");
        // The body is a web page, not text, so the check is on the URL the WebView last loaded,
        // built from the base domain and the message id.
        assertEquals(App.BASE_DOMAIN + "/OAapp/msg/view.jsp?msgId=MsgInfo001", shadowOf(body).getLastLoadedUrl());
        // Only the count text of the attachment row is checked, and "contains" allows a label
        // around the number.
        assertTrue(((TextView) part(app, 1).findViewById(R.id.attach_num)).getText().toString().contains("2"));
        ReadRecordView readers = (ReadRecordView) part(app, 3).findViewById(R.id.read_record_gridView);
        assertEquals(3, readers.getAdapter().getCount());
        assertEquals("Alice Wang", ((MsgReadRecordModel) readers.getAdapter().getItem(0)).getReaderName());
        // The read records come from a separate request that carries the message id.
        assertTrue(StandInServer.lastCall("getMsgViewList").contains("MsgInfo001"));
    }

    @Test
    public void replyFillsInTheSenderAndSends() throws Exception {
        AppDriver app = openMessage(1);

        // tapMenu taps the visible text, so the label resource decides which entry is pressed.
        tapMenu(app, R.string.msgReplay);
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        assertEquals("Re: Quarterly sales meeting", text(app, "theme_detail"));
        // The receiver box holds one child view per recipient, and the first one is the original
        // sender.
        assertEquals("Alice Wang", ((TextView) ((android.view.ViewGroup) app.view("receiver")).getChildAt(0)).getText().toString());
        write(app, "Thanks, I will come.");
        app.click("right_part");

        String call = StandInServer.lastCall("sendMsg");
        // The send request nests a JSON string, so its inner quotes arrive escaped. oldMsgId links
        // the reply to the message it answers, and both user ids must appear.
        assertTrue(call, call.contains("USER0002") && call.contains("USER0003") && call.contains("\\\"oldMsgId\\\":\\\"MsgInfo001\\\""));
        assertEquals(MessageDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.msgSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forwardCarriesTheAttachmentAndNeedsARecipient() throws Exception {
        AppDriver app = openMessage(1);

        tapMenu(app, R.string.msgRevert);
        assertEquals("Fw: Quarterly sales meeting", text(app, "theme_detail"));
        assertEquals(1, ((ListView) app.view("attachment_list_small")).getAdapter().getCount());
        // Counting sendMsg before and after the click shows that the refused send made no request.
        long sends = StandInServer.count("sendMsg");
        app.click("right_part");

        assertEquals(app.top().getString(R.string.msgPleaseFillInReceiver), ShadowToast.getTextOfLatestToast());
        assertEquals(sends, StandInServer.count("sendMsg"));
        assertEquals(MessageCreateActivity.class, app.top().getClass());
    }

    @Test
    public void starThenDeleteFromTheDetail() throws Exception {
        AppDriver app = openMessage(1);

        tapMenu(app, R.string.msgStar);
        // Unlike the list's batch star, the detail sends the single id with no trailing semicolon.
        assertTrue(StandInServer.lastCall("saveStarMsg").contains("\"msgIdList\": \"MsgInfo001\""));
        // After starring, the same menu slot switches to the cancel-star label.
        assertEquals(app.top().getString(R.string.msgCancelStar), text(app, "fir_first_part_text"));

        tapMenu(app, R.string.commonMore);
        // Delete sits under More, so both taps are needed in this order. The dialog's OK then
        // sends the request and returns to the list, which now has three of its four rows.
        tapMenu(app, R.string.commonDelete);
        app.click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("deleteMsgList").contains("\"msgIdList\": \"MsgInfo001\""));
        assertEquals(MessageShowList.class, app.top().getClass());
        assertEquals(3, rows(app).getCount());
    }

    @Test
    public void followAddsTheMessageToTheFollowList() throws Exception {
        AppDriver app = openMessage(1);

        // No entry of the detail's menu leads here; this is what its menu runs for the "attention" mark.
        ((MessageDetailActivity) app.top()).setAttention();
        app.settle(1500);

        String call = StandInServer.lastCall("createConcernList");
        // HiDbMsgMsg is checked only as it stands in the request, next to the message id.
        assertTrue(call, call.contains("MsgInfo001") && call.contains("HiDbMsgMsg"));
        assertEquals(app.top().getString(R.string.commonConcernSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSystemMessageHasNoMenuAndAGoneMessageShowsTheServersWord() throws Exception {
        // Row 4 is a system message, whose detail hides the bottom menu.
        AppDriver app = openMessage(4);
        assertEquals("Password will expire soon", text(app, "message_title"));
        assertEquals(View.GONE, app.view("bottom_menu_layout_change").getVisibility());

        app.start(MessageDetailActivity.class, new Intent().putExtra("msgId", "MsgInfo999"));
        app.settle(1500);
        assertEquals("This message has been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, app.view("view_no_content").getVisibility());
    }
}
