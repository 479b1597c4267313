/*
 * Covers the contact screens end to end with AppDriver. It checks the department-style list
 * reached from the home page and the letter list started directly. It checks search and the
 * detail's call, message, mail, map and save-to-phone actions. It also creates and edits a public
 * contact and deletes in batch. Lists are checked through the names of ContactModel items in the
 * adapter, and server effects through the last request StandInServer recorded for each method.
 * Device effects are read from Robolectric shadows: started intents for dialing, messaging and
 * mail, and content provider operations for saving.
 */
package com.oa8000.android.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact jobs, from the home page's contact entry (or the letter list) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Looks up the contact entry's function id through FunctionIdUtil from the attr and the
     * current screen, taps it on the home page, and waits longer than most steps.
     */
    private AppDriver openContacts() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.contactCompanyContact, app.top()));
        app.settle(3000);
        return app;
    }

    /** The letter list (the home page opens the new-style list while the server has department lists). */
    private AppDriver openLetterList() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.top().startActivity(new Intent(app.top(), ContactShowList.class));
        app.settle(2000);
        assertEquals(ContactShowList.class, app.top().getClass());
        return app;
    }

    /**
     * Keeps only ContactModel items, so any other kind of adapter item is skipped.
     */
    private static List<String> names(AppDriver app) {
        ListAdapter adapter = ((ListView) app.view("contact_show_list")).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ContactModel) {
                names.add(((ContactModel) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void newStyleListShowsLettersThenDepartments() throws Exception {
        AppDriver app = openContacts();
        assertEquals(ContactNewDeptShowList.class, app.top().getClass());
        assertEquals("[Admin, Chen Jie, Li Na, Liu Yang, Wang Fang, Zhang Wei]", names(app).toString());
        // The big image on the right switches the list from letters to departments; opening
        // department row 1 then lists its members.
        app.click("right_part_big_img_layout");
        app.settle(1500);
        assertEquals("[Sales, Finance, Research]", names(app).toString());
        app.item("contact_show_list", 1);
        app.settle(1500);
        assertEquals("[Zhang Wei, Li Na]", names(app).toString());
    }

    @Test
    public void cancellingBatchModeGivesTheBottomBarBack() throws Exception {
        AppDriver app = openContacts();
        // A long press starts batch mode, and cancel must then restore the bottom bar.
        app.longPress("contact_show_list", 1);
        app.tap(app.top().getString(R.string.commonCancel));
        app.tap(app.top().getString(R.string.commonMore)); // fails while the batch bar covers it
        // The view pager being shown again is the sign that the bottom bar is back.
        assertTrue(app.view("view_pager").isShown());
    }

    @Test
    public void letterListAndSearch() throws Exception {
        AppDriver app = openLetterList();
        assertEquals(6, names(app).size());
        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "Li");
        app.click("filtrate_sure");
        app.settle(1500);
        // The search string must match exactly these two entries, in this order.
        assertEquals("[Li Na, Liu Yang]", names(app).toString());
    }

    @Test
    public void detailCallsMailsMapsAndSavesToThePhone() throws Exception {
        AppDriver app = openLetterList();
        // Marks the SIM ready through the TelephonyManager shadow before the phone actions are
        // tried.
        shadowOf((TelephonyManager) app.top().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        app.item("contact_show_list", 3);
        app.settle(1500);
        assertEquals(ContactDetailActivity.class, app.top().getClass());
        ListView rows = (ListView) app.view("contact_detail_listview");
        // Row 0 holds the mobile number. Clicking the row dials it, and its call image opens a
        // message to it; each is checked as a started intent with a tel or smsto URI.
        rows.getChildAt(0).performClick();
        assertEquals("tel:13800000002", shadowOf(app.top().getApplication()).getNextStartedActivity().getData().toString());
        rows.getChildAt(0).findViewById(R.id.contact_detail_call_image_layout).performClick();
        assertEquals("smsto:13800000002", shadowOf(app.top().getApplication()).getNextStartedActivity().getData().toString());
        rows.getChildAt(2).findViewById(R.id.contact_detail_item_image_layout).performClick();
        assertEquals("mailto:li.na@example.com", shadowOf(app.top().getApplication()).getNextStartedActivity().getData().toString());
        // first_first_part saves the contact to the phone once the dialog is confirmed.
        app.click("first_first_part");
        app.click("btn_dialog_ok");
        app.settle(1500);
        List<ContentProviderOperation> saved = shadowOf(app.top().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // The recorded batch must hold at least four operations, one of them aimed at the raw
        // contacts URI.
        assertTrue(saved.toString().contains(ContactsContract.RawContacts.CONTENT_URI.toString()));
        assertTrue(saved.size() >= 4);
        app.click("btn_dialog_cancel"); // not now: the prompt to view the saved contact
        app.back();
        // Row 6 is a contact with a company address; clicking that row is checked only by a popup
        // window appearing.
        app.item("contact_show_list", 6);
        app.settle(1500);
        rows = (ListView) app.view("contact_detail_listview");
        // Rows are built from the adapter with no convert view rather than read from the on-screen
        // children, so rows below the visible area are reached too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            TextView title = (TextView) row.findViewById(R.id.contact_detail_item_title);
            // Only the row whose title starts with the company-address label is clicked.
            if (title.getText().toString().startsWith(app.top().getString(R.string.contactCompanyAddress))) {
                row.performClick();
            }
        }
        app.settle(500);
        assertNotNull(shadowOf(app.top().getApplication()).getLatestPopupWindow());
    }

    @Test
    public void createsAndEditsAPublicContact() throws Exception {
        AppDriver app = openLetterList();
        app.click("navigation");
        // Navigation item 1 switches to the public contacts.
        app.item("navigation_list_view", 1);
        app.settle(1500);
        assertEquals("[Acme Supplies, Bright Travel, City Taxi]", names(app).toString());
        app.click("right_part_img_layout");
        assertEquals(ContactCreateActivity.class, app.top().getClass());
        // Saving with no name shows a toast and keeps the create screen open.
        app.click("right_part_update_img");
        app.settle(1000);
        assertEquals("Enter the contact's name", ShadowToast.getTextOfLatestToast());
        assertEquals(ContactCreateActivity.class, app.top().getClass());
        app.type("contact_new_name", "Delta Print");
        app.type("contact_personal_mobile", "13900000009");
        app.click("right_part_update_img");
        app.settle(1500);
        String call = StandInServer.lastCall("saveAddressListDetail");
        // The fields are checked one by one, so their order in the request is free.
        assertTrue(call.contains("\"personnelName\": \"Delta Print\""));
        assertTrue(call.contains("\"personnelMobile\": \"13900000009\""));
        assertTrue(call.contains("\"categoryNum\": \"0\""));
        assertEquals(ContactShowList.class, app.top().getClass());
        // Row 1 is then edited; its update request must carry id P0001 and the new name, and the
        // detail screen comes back on top.
        app.item("contact_show_list", 1);
        app.settle(1500);
        app.click("first_first_part");
        // The edit screen learns it is an update through operateType.
        assertEquals("update", app.top().getIntent().getStringExtra("operateType"));
        app.type("contact_new_name", "Acme Supplies Ltd");
        app.click("right_part_update_img");
        app.settle(1500);
        call = StandInServer.lastCall("saveAddressListDetail");
        assertTrue(call.contains("\"addressListDetailId\": \"P0001\""));
        assertTrue(call.contains("Acme Supplies Ltd"));
        assertEquals(ContactDetailActivity.class, app.top().getClass());
    }

    @Test
    public void selectingAllAfterOneRowDeletesEachContactOnce() throws Exception {
        AppDriver app = openLetterList();
        app.click("navigation");
        app.item("navigation_list_view", 1);
        app.settle(1500);
        app.longPress("contact_show_list", 1);
        // Row 1 is already marked before select all is pressed, which is the case where its id
        // could be listed twice.
        app.item("contact_show_list", 1);
        app.click("right_part_move"); // select all
        app.tap(app.top().getString(R.string.commonDelete));
        app.click("btn_dialog_ok");
        app.settle(1500);
        String call = StandInServer.lastCall("deleteAddressDetail");
        // Ids are joined by semicolons, with one after the last, and the whole string is matched,
        // so a repeated id fails the test; the call is passed as the failure message.
        assertTrue(call, call.contains("\"P0001;P0002;P0003;\""));
    }
}
