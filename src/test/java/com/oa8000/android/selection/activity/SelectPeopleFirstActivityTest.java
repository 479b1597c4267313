/*
 * Drives a people picker opened with rights for people, posts, departments and everyone, and
 * checks what it hands back to its caller. picker signs in and starts the activity with those
 * rights. names flattens a list's adapter into one string and is also used by
 * SelectPeopleSecondActivityTest. open taps a department or post name so that group's members load
 * into the waiting list. The tests move people into the chosen list from the person, department
 * and post tabs, use the side letter bar and search, and check the ids and names placed in the
 * result intent.
 */
package com.oa8000.android.selection.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPeopleFirstActivityTest {

    /** Opens the picker as the message and meeting forms do: people, posts, departments and everyone. */
    private static AppDriver picker() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SelectPeopleFirstActivity.class, new Intent().putExtra("selectRights", new SelectionRightsModel(false, true, true, true)));
        return app;
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SelectionPeopleModel m = (SelectionPeopleModel) list.getAdapter().getItem(i);
            // Each row shows the first non-null of user, department or post name, so one helper
            // serves all three kinds of list; every entry, the last included, is followed by "; ".
            names.append(m.getUserName() != null ? m.getUserName() : m.getDeptName() != null ? m.getDeptName() : m.getPostName()).append("; ");
        }
        return names.toString();
    }

    /** Taps a department's or a role's name in its list. */
    private static void open(AppDriver app, String list, int row) throws Exception {
        ((ListView) app.view(list)).getChildAt(row).findViewById(app.id("selected_name")).performClick();
        // Tapping a name loads that group's members from the server, so the wait lets the reply
        // reach the list.
        app.settle(1000);
    }

    @Test
    public void peoplePickedByPersonDepartmentAndRoleGoBackToTheCaller() throws Exception {
        AppDriver app = picker();
        ListView people = (ListView) app.view("wait_selected_per_list");
        assertEquals("Admin; Chen Jie; Li Na; Wang Wei; Zhang San; Zhao Min; ", names(people));
        // Row 1 of the waiting list is tapped and then moved to the chosen list with all_complete.
        app.item("wait_selected_per_list", 1).click("all_complete");
        assertEquals("Chen Jie; ", names((ListView) app.view("selected_per_list")));

        app.click("dept");
        assertEquals("Office; Sales; Finance; ", names((ListView) app.view("dept_selected_per_list")));
        open(app, "dept_selected_per_list", 1);
        // Row 1 of the department list must ask for its users with queryDeptId D02, as the logged
        // request JSON shows.
        assertEquals(true, StandInServer.lastCall("getUserList").contains("\"queryDeptId\": \"D02\""));
        assertEquals("Wang Wei; Zhang San; ", names(people));
        app.item("wait_selected_per_list", 0).click("all_complete");

        app.click("post");
        assertEquals("Manager; Clerk; ", names((ListView) app.view("post_selected_per_list")));
        open(app, "post_selected_per_list", 1);
        assertEquals(true, StandInServer.lastCall("getUserListByPostId").contains("\"postId\": \"P02\""));
        assertEquals("Zhang San; Zhao Min; ", names(people)); // Chen Jie, already chosen, is left out
        Activity picker = app.top();
        app.item("wait_selected_per_list", 1).click("right_part");
        // Confirming with right_part must finish the picker and leave a result with RESULT_OK.
        assertEquals(true, picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Ids and names come back in the order they were chosen, each followed by ';': one by
        // person, one by department and one by post.
        assertEquals("U005;U003;U006;", result.getStringExtra("selectionIdStr"));
        assertEquals("Chen Jie;Wang Wei;Zhao Min;", result.getStringExtra("selectionNameStr"));
    }

    @Test
    public void theLetterBarJumpsToANameAndTheSearchBoxFilters() throws Exception {
        AppDriver app = picker();
        Activity activity = app.top();
        ListView people = (ListView) app.view("wait_selected_per_list");
        // the bar is split into 27 rows (# and A-Z) over the height the screen gives it
        int height = Util.getActiveHeight(activity, true) - Util.dip2px(activity, Util.getActiveHeight(activity, true) / 27 + 145);
        // Row height is the bar height divided by 27 rows, at least 1; for example, a 540 px bar
        // gives 20 px rows. W is row 23 counting # as row 0, so the touch at y 470 lands in the
        // middle of that row.
        float row = Math.max(1, height / 27);
        long now = SystemClock.uptimeMillis();
        app.view("sideBar").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row * ('W' - 'A' + 1) + row / 2, 0));
        app.settle(200);
        // The letter must select row 3, the first name under W in the sorted list.
        assertEquals(3, people.getSelectedItemPosition());

        app.type("searchInput", "Zh");
        // The search box narrows the waiting list to the names matching the typed text.
        assertEquals("Zhang San; Zhao Min; ", names(people));
    }

    @Test
    public void everyoneAndATickedDepartmentAreHandedBackAsSuch() throws Exception {
        AppDriver app = picker();
        Activity picker = app.top();
        app.click("dept");
        ((ListView) app.view("dept_selected_per_list")).getChildAt(2).findViewById(app.id("selected_sign_layout")).performClick();
        // With a whole department ticked, confirming returns that department's id and name rather
        // than its members' ids.
        app.click("right_part");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("D03", result.getStringExtra("selectionIdStr"));
        assertEquals("Finance", result.getStringExtra("selectionNameStr"));

        app = picker();
        picker = app.top();
        // Choosing everyone returns a result at once, without a confirm tap, and its id string
        // holds only two separators.
        app.click("all");
        result = shadowOf(picker).getResultIntent();
        assertEquals(";;", result.getStringExtra("selectionIdStr"));
    }
}
