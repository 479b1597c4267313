/*
 * Exercises the followed-items list. It checks the row titles in order and that each row starts
 * the matching detail screen for a result. It also checks that unfollowing a task drops that row
 * once its detail returns the cancelConcernFlg result. Rows are opened without leaving the list by
 * capturing the intent that was started. A second test opens a contact, goes back and confirms
 * that all five rows remain.
 */
package com.oa8000.android.concern.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.concern.model.ConcernModel;
import com.oa8000.android.contact.activity.ContactDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConcernListActivityTest {

    /**
     * Clicks a row, then polls the main looper up to 150 times at 20 ms intervals for an activity
     * started for a result. It returns that activity's intent, or null after about three seconds.
     */
    private static Intent openRow(ListView list, Activity activity, int row) throws InterruptedException {
        list.performItemClick(null, row, row);
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                // Clearing the recorded starts keeps a later poll from seeing this intent again.
                shadowOf(activity.getApplication()).clearNextStartedActivities(); // look at it without opening it
                return next.intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        // Skips header and footer views so only ConcernModel items are cast. Every title is
        // followed by a semicolon and a space, including the last one.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.append(((ConcernModel) list.getAdapter().getItem(i)).getTitle()).append("; ");
        }
        return titles.toString();
    }

    @Test
    public void followedItemsOpenTheirDetailAndUnfollowingDropsOne() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(ConcernListActivity.class, null);
        ConcernListActivity concern = (ConcernListActivity) app.top();
        ListView list = (ListView) app.view("concern_show_list");
        assertEquals("Quarterly meeting moved to Friday; Office closed on Monday; Travel request: Zhang San; "
                + "Prepare the budget report; Li Na; ", titles(list));
        StringBuilder opened = new StringBuilder();
        Intent detail;
        // Rows are opened from 5 down to 1, and the expected class names below follow that reverse
        // order: row 5 opens a contact, and rows 2 and 1 open message details.
        for (int row = 5; row >= 1; row--) {
            detail = openRow(list, concern, row);
            // Strips the package, leaving the simple class name.
            opened.append(detail.getComponent().getClassName().replaceAll(".*\\.", "")).append(' ');
        }
        assertEquals("ContactDetailActivity TaskDetailActivity TraceDetailActivity MessageDetailActivity MessageDetailActivity ",
                opened.toString());
        // Row 4 is opened again to keep its intent for the result delivered below.
        detail = openRow(list, concern, 4);
        assertEquals("TASK0001", detail.getStringExtra("taskId"));

        // the task's detail screen unfollows it, then returns to the list
        concern.new CancelAttentionTask("TASK0001").execute();
        // CancelAttentionTask is an inner class of the activity, so it is created on this
        // instance.
        app.settle(1000);
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        assertEquals(true, StandInServer.lastCall("deleteConcernListByLinkId").contains("TASK0001"));
        // Delivers RESULT_OK with cancelConcernFlg set to true for the intent captured from row 4.
        // The expected titles then lack that task and keep the other four in order.
        shadowOf(concern).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("cancelConcernFlg", true));
        app.settle(1000);
        assertEquals("Quarterly meeting moved to Friday; Office closed on Monday; Travel request: Zhang San; Li Na; ", titles(list));
    }

    @Test
    public void leavingAFollowedContactKeepsItFollowed() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(ConcernListActivity.class, null);
        ListView list = (ListView) app.view("concern_show_list");
        // Row 5 is the contact row, as the first test's class names show.
        app.item("concern_show_list", 5); // Li Na
        // Waits up to 3000 ms for the contact detail to reach the top instead of using a fixed
        // delay.
        app.settleUntil(() -> app.top() instanceof ContactDetailActivity, 3000);
        assertEquals(ContactDetailActivity.class, app.top().getClass());
        app.settle(1500);
        // Leaving without unfollowing must keep all five titles, unlike the task case above.
        app.back();
        assertEquals(ConcernListActivity.class, app.top().getClass());
        assertEquals("Quarterly meeting moved to Friday; Office closed on Monday; Travel request: Zhang San; "
                + "Prepare the budget report; Li Na; ", titles(list));
    }
}
