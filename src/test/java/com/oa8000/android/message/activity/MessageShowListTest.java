package com.oa8000.android.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.message.model.MsgInfoModel;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageShowListTest {

    /** Signs in and taps the home page's grid item with this mark (null: short messages). */
    static AppDriver openFromHome(String mark) throws Exception {
        AppDriver app = new AppDriver().signIn();
        // With null, the short-message function id is looked up from the msgMsg_1 attribute
        // against the current activity. Any other mark is used as the home item's id as given.
        String wanted = mark != null ? mark : FunctionIdUtil.getFuctionId(R.attr.msgMsg_1, app.top());
        // The failure message names the missing id, and the test stops here instead of settling on
        // the wrong screen.
        assertTrue("no home item " + wanted, app.tapHomeItem(wanted));
        app.settle(3000);
        return app;
    }

    /** The message rows of the list (without the pull-to-refresh header and footer). */
    static Adapter rows(AppDriver app) {
        // The list's adapter is a HeaderViewListAdapter because of the refresh header and footer.
        // Unwrapping it makes index 0 the first message, while the view positions used by item and
        // longPress start at 1.
        return ((HeaderViewListAdapter) ((ListView) app.view("message_show_list")).getAdapter()).getWrappedAdapter();
    }

    static String title(Adapter rows, int i) {
        // Casts without a check, so the wrapped adapter must hold MsgInfoModel rows.
        return ((MsgInfoModel) rows.getItem(i)).getTitle();
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Taps the batch menu entry that shows this label, as a user would. */
    static void tapMenu(AppDriver app, int label) throws InterruptedException {
        // The label is resolved through the top activity's resources at the moment of the tap,
        // then tapped as text.
        app.tap(app.top().getString(label));
        // Half a second lets the menu action and any request finish before the caller asserts.
        app.settle(500);
    }

    /** Long-presses the first row (batch mode) and taps the given rows to select them. */
    static void select(AppDriver app, int... rows) throws InterruptedException {
        // The empty-selection test shows that this long press enters batch mode without selecting
        // anything. Each listed row is then tapped once to select it.
        app.longPress("message_show_list", 1);
        for (int row : rows) {
            app.item("message_show_list", row);
        }
    }

    @Test
    public void theHomePageOpensTheReceivedShortMessages() throws Exception {
        AppDriver app = openFromHome(null);

        assertEquals(MessageShowList.class, app.top().getClass());
        // The title joins the received label and the short label with no separator.
        assertEquals(app.top().getString(R.string.msgHasReceive) + app.top().getString(R.string.msgShort), text(app, "module_name"));
        Adapter rows = rows(app);
        assertEquals(4, rows.getCount());
        assertEquals("Quarterly sales meeting", title(rows, 0));
        String call = StandInServer.lastCall("getMsgList");
        // msgType 1 and msgCategoryType 0 are what the received short-message list sends.
        assertTrue(call, call.contains("\"msgType\": \"1\"") && call.contains("\"msgCategoryType\": \"0\""));
        app.longPress("message_show_list", 1);
        // Cancel leaves batch mode, which brings the module title back.
        app.tap(app.top().getString(R.string.commonCancel));
        assertTrue(app.view("module_name").isShown());
        app.tap(app.top().getString(R.string.commonMore));
        // The More menu also leads out of the message module to the calendar list.
        app.tap(app.top().getString(R.string.menuCalendarManage));
        assertEquals(ScheduleShowListActivity.class, app.top().getClass());
    }

    @Test
    public void theSystemDropdownOfTheReceivedBoxReloadsWithTheSystemSender() throws Exception {
        AppDriver app = openFromHome(null);

        app.click("system_msg_title_layout");
        // Item 1 of the dropdown is the system sender, whose key SYSMSGSEND goes into the reload
        // request.
        app.item("system_send_list_view", 1);
        String call = StandInServer.lastCall("getMsgList");
        assertTrue(call, call.contains("SYSMSGSEND"));
    }

    @Test
    public void sentBoxSortAndFilterEachReloadWithTheirRequest() throws Exception {
        AppDriver app = openFromHome(null);

        app.click("navigation");
        // Item 1 of the navigation list switches to the sent box, which requests category 1.
        app.item("navigation_list_view", 1);
        assertTrue(text(app, "module_name").startsWith(app.top().getString(R.string.msgHasSend)));
        assertTrue(StandInServer.lastCall("getMsgList").contains("\"msgCategoryType\": \"1\""));
        assertEquals("Minutes of the project review", title(rows(app), 0));

        app.click("sort_title_layout");
        // Sort item 2 orders by title, ascending.
        app.item("sort_list_view", 2);
        String call = StandInServer.lastCall("getMsgList");
        assertTrue(call, call.contains("\"orderName\": \"msgTitle\"") && call.contains("\"orderType\": \"asc\""));

        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "Holiday");
        app.click("filtrate_sure");
        call = StandInServer.lastCall("getMsgList");
        // The filter text is sent as a like condition on the title field.
        assertTrue(call, call.contains("msgTitle") && call.contains("Holiday") && call.contains("like"));
    }

    @Test
    public void aUserDefinedModuleListsAfterItsRightsArrive() throws Exception {
        AppDriver app = openFromHome("msg_11");

        // The module's rights request uses the key msgTyp while the list request uses msgType, and
        // both carry 11 from the mark msg_11.
        assertTrue(StandInServer.lastCall("getMsgRankByUserDefined").contains("\"msgTyp\": \"11\""));
        assertTrue(StandInServer.lastCall("getMsgList").contains("\"msgType\": \"11\""));
        assertEquals("Weekly newsletter no. 20", title(rows(app), 0));
        // The add button is shown for this module once its rights have arrived.
        assertEquals(View.VISIBLE, app.view("right_part_img_layout").getVisibility());
        app.tap(app.top().getString(R.string.homeMainPage));
        assertEquals(HomePageNewActivity.class, app.top().getClass());
    }

    @Test
    public void batchStarAndDeleteChangeTheSelectedRows() throws Exception {
        AppDriver app = openFromHome(null);

        select(app, 1);
        tapMenu(app, R.string.msgStar);
        // Batch ids are each followed by a semicolon, so one selected row gives "MsgInfo001;".
        assertTrue(StandInServer.lastCall("saveStarMsg").contains("\"msgIdList\": \"MsgInfo001;\""));
        assertEquals(app.top().getString(R.string.msgStarSuccess), ShadowToast.getTextOfLatestToast());
        // The model in the adapter now holds the flag as the text "true".
        assertEquals("true", ((MsgInfoModel) rows(app).getItem(0)).getIsStarFlg());

        // Star leaves batch mode, so the selection is made again for the delete.
        select(app, 1);
        tapMenu(app, R.string.commonDelete);
        app.click("btn_dialog_ok");
        String call = StandInServer.lastCall("deleteMsgList");
        // senderFlg false goes with a delete from the received box.
        assertTrue(call, call.contains("\"msgIdList\": \"MsgInfo001;\"") && call.contains("\"senderFlg\": \"false\""));
        assertEquals(3, rows(app).getCount());
        // The rows shift up after the delete, so the old second row is now first.
        assertEquals("Office move next week", title(rows(app), 0));
    }

    @Test
    public void nothingSelectedSendsNothingAndARefusalKeepsTheRow() throws Exception {
        AppDriver app = openFromHome(null);

        // Baseline count, so the test can show that the refused delete sends nothing.
        long deletes = StandInServer.count("deleteMsgList");
        select(app);
        tapMenu(app, R.string.commonDelete);
        assertEquals(app.top().getString(R.string.commonSectOperateData), ShadowToast.getTextOfLatestToast());
        assertEquals(deletes, StandInServer.count("deleteMsgList"));

        // The list is still in batch mode from select(), so tapping row 3 selects MsgInfo003.
        app.item("message_show_list", 3);
        tapMenu(app, R.string.commonDelete);
        app.click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("deleteMsgList").contains("MsgInfo003;"));
        // The server refuses this id. Its message reaches the toast, and the list keeps all four
        // rows.
        assertEquals("A message waiting for approval cannot be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(app).getCount());
    }
}
