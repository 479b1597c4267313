package com.oa8000.android.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.androidphone_8.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The chat and contact lists, the group lists and their members. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    /**
     * Runs even when a test fails, so the poll begun by this test's sign-in is stopped before the
     * next test starts its own.
     */
    @After
    public void stopPoll() throws InterruptedException {
        ChatPage.stopPoll();
    }

    /**
     * Walks every adapter position up to getCount. The fixed "Groups" and "Discussion groups"
     * entries are ContactModel items too, since the expected lists start with them.
     */
    private static List<String> contacts(AppDriver app) {
        ListView list = (ListView) app.view("chat_user_listView");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ContactModel) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /**
     * Same walk for a group list. Its items are ChatNewItemModel, and the label is the group name.
     */
    private static List<String> groups(AppDriver app) {
        ListView list = (ListView) app.view("group_user_list");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((ChatNewItemModel) list.getItemAtPosition(i)).getGroupName());
        }
        return names;
    }

    /** On the contact page: taps a fixed row (0 groups, 1 discussion groups). */
    private static void openGroups(AppDriver app, int row) throws InterruptedException {
        ((ListView) app.view("chat_user_listView")).getChildAt(row).performClick();
        // The click starts a new activity. The settle lets the looper and the background load run
        // before the top activity is checked.
        app.settle(1500);
        assertEquals(ChatGroupUserActivity.class, app.top().getClass());
    }

    @Test
    public void conversationsComeFromThePollAndContactsFromTheServer() throws Exception {
        AppDriver app = ChatPage.open();
        ListView chats = (ListView) app.view("chat_chat_listView");
        // A TreeMap sorts by name, so the check does not depend on the order in which the poll
        // delivered the conversations.
        Map<String, String> shown = new TreeMap<String, String>();
        for (int i = 0; i < chats.getCount(); i++) {
            ChatNewItemModel row = (ChatNewItemModel) chats.getItemAtPosition(i);
            // A group conversation is keyed by its group name. A one-to-one row has an empty or
            // null group name and is keyed by its sender.
            String name = "".equals(row.getGroupName()) || row.getGroupName() == null ? row.getSenderName() : row.getGroupName();
            shown.put(name, row.getContent() + " (" + row.getUncheckNum() + ")");
        }
        // Each value is the last content plus the unread count. For example, Li Na has two unread
        // messages.
        assertEquals("{Li Na=The report is on your desk [微笑] (2), Liu Yang=[Location] (1), "
                + "Trade fair=Meeting moved to room 201, call 13800000003 if late (1)}", shown.toString());

        app.click("chat_contact_layout"); // the contacts page slides in
        assertEquals("[Groups, Discussion groups, Admin, Chen Jie, Li Na, Liu Yang, Wang Fang, Zhang Wei]", contacts(app).toString());
        // After filtering, only the two names starting with "Li" remain, and the fixed group
        // entries drop out as well.
        app.type("searchInput", "Li");
        // Gives the filter time to run before the list is read.
        app.settle(300);
        assertEquals("[Li Na, Liu Yang]", contacts(app).toString());
        ((ListView) app.view("chat_user_listView")).getChildAt(1).performClick();
        app.settle(1500);
        // After the filter, drawn row 1 is Liu Yang, so the chat that opens must be titled with
        // his name.
        assertEquals(ChatTalkActivity.class, app.top().getClass());
        assertEquals("Liu Yang", ((TextView) app.view("module_name")).getText().toString());
        app.click("left_part_layout");
    }

    @Test
    public void aGroupShowsItsMembers() throws Exception {
        AppDriver app = ChatPage.open();
        app.click("chat_contact_layout");
        openGroups(app, 0);
        // Row 0 of the contact page opened the plain groups, not the discussion groups.
        assertEquals("[All staff, Sales department]", groups(app).toString());
        app.item("group_user_list", 1);
        app.settle(1500);
        assertEquals(ChatTalkActivity.class, app.top().getClass());
        assertEquals("Sales department", ((TextView) app.view("module_name")).getText().toString());
        // The title bar's right button opens the member popup, which loads its members through
        // getGroupUserList.
        app.click("right_part");
        // G02 is the id sent for the second group in the list, Sales department.
        assertTrue(StandInServer.lastCall("getGroupUserList").contains("\"groupId\": \"G02\""));
        // The popup is not part of the activity's views, so it is taken from the application
        // shadow as the latest popup window.
        PopupWindow popup = shadowOf(app.top().getApplication()).getLatestPopupWindow();
        ListView members = (ListView) popup.getContentView().findViewById(R.id.popu_jar_list_view);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < members.getCount(); i++) {
            names.add(((ContactModel) members.getItemAtPosition(i)).getName());
        }
        assertEquals("[Zhang Wei, Li Na]", names.toString());
        // Dismissed so the popup does not stay over the chat when the test leaves.
        popup.dismiss();
        app.click("left_part_layout");
    }


    /** Opens the new-group dialog, types a name and confirms, then picks the first person; waits for the operation's call. */
    private static void createGroup(AppDriver app, String name, String operation) throws InterruptedException {
        // Opens the dialog that asks for the new group's name.
        app.click("right_part_img_layout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_dialog_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker is on top and its list has rows, because item(..., 0) needs a row
        // to click.
        app.settleUntil(() -> app.top() instanceof SelectPeopleFirstActivity
                && ((AdapterView<?>) app.view("wait_selected_per_list")).getCount() > 0, 10000);
        app.item("wait_selected_per_list", 0);
        // Counted just before confirming, so the wait below ends only on a call made by this
        // confirm.
        long before = StandInServer.count(operation);
        app.click("right_part");
        app.settleUntil(() -> StandInServer.count(operation) > before, 10000);
        // Lets the reply be handled, which sets any toast or App.info, before the caller checks.
        app.settle(1000);
    }

    @Test
    public void aCancelledPeoplePickCreatesNoGroup() throws Exception {
        AppDriver app = ChatPage.open();
        app.click("chat_contact_layout");
        openGroups(app, 1);
        long before = StandInServer.count("addDiscussionGroup");
        app.click("right_part_img_layout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_dialog_text)).setText("Launch");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settleUntil(() -> app.top() instanceof SelectPeopleFirstActivity, 10000);
        // Leaves the picker without confirming, which cancels the pick.
        app.back();
        app.settle(1500);
        assertEquals(ChatGroupUserActivity.class, app.top().getClass());
        // An unchanged count shows that cancelling made no addDiscussionGroup call.
        assertEquals(before, StandInServer.count("addDiscussionGroup"));
    }

    @Test
    public void aDiscussionGroupIsCreatedWithItsMembersAndAnEmptyNameIsRefused() throws Exception {
        AppDriver app = ChatPage.open();
        app.click("chat_contact_layout");
        openGroups(app, 1);
        assertEquals("[Trade fair, Year-end report]", groups(app).toString());

        // a refusal is kept in App.info and shown by the screen in front
        createGroup(app, "", "addDiscussionGroup");
        // createGroup returned only after a new addDiscussionGroup call, so the empty name was
        // sent to the server rather than stopped on the device.
        assertEquals("The group name is empty", App.info);
        // Marks where the log stood after the refused attempt, so that later calls can be told
        // apart from it.
        int calls = StandInServer.calls().size();

        // For a real name, the flow ends with addMoreUserInUserGroup, which adds the picked person
        // once the group exists.
        createGroup(app, "Launch", "addMoreUserInUserGroup");
        assertTrue(StandInServer.lastCall("addDiscussionGroup").contains("\"groupName\": \"Launch\""));
        String added = StandInServer.lastCall("addMoreUserInUserGroup");
        // The member call must come after the refused attempt's calls and must target group T03.
        assertTrue(added, StandInServer.calls().indexOf(added) > calls && added.contains("\"groupId\": \"T03\""));
        // The success toast confirms the app handled the reply, not just that the calls were made.
        assertEquals(app.top().getString(R.string.chatCreateDiscussSuccess), ShadowToast.getTextOfLatestToast());
    }
}
