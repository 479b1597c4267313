/*
 * Checks a second people picker whose rights use departments and posts only as ways to reach
 * people. chosen reads the checkedPeopleList parcel list from the picker's result intent as "id
 * name; " pairs. The first test starts the picker with an earlier selection, then again without
 * one. It checks that earlier people are not offered again and are returned after the new picks,
 * and that a post's members are fetched by post id. The second test sets the ordered flag and uses
 * select-all.
 */
package com.oa8000.android.selection.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPeopleSecondActivityTest {

    private static String chosen(Activity picker) {
        // Each person becomes "id name; " in list order, so the assertions check order as well as
        // membership.
        List<SelectionPeopleModel> list = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("checkedPeopleList");
        StringBuilder names = new StringBuilder();
        for (SelectionPeopleModel m : list) {
            names.append(m.getUserId()).append(' ').append(m.getUserName()).append("; ");
        }
        return names.toString();
    }

    /** People of a department and of a role are checked and handed back with those chosen before. */
    @Test
    public void peopleOfADepartmentOrARoleJoinTheEarlierChoice() throws Exception {
        AppDriver app = new AppDriver().signIn();
        ArrayList<SelectionPeopleModel> before = new ArrayList<>();
        // Passed as selectedList so the picker starts with this person already chosen.
        before.add(new SelectionPeopleModel("Admin", "U001"));
        // departments serve only to reach their people
        SelectionRightsModel rights = new SelectionRightsModel(false, true, true, false, true, true);
        // isChooseFlg and the earlier list are passed only on this first start; the second start
        // below omits both.
        app.start(SelectPeopleSecondActivity.class, new Intent().putExtra("isChooseFlg", true).putExtra("selectRights", rights)
                .putParcelableArrayListExtra("selectedList", before));
        Activity picker = app.top();
        assertEquals("Office; Sales; Finance; ", SelectPeopleFirstActivityTest.names((ListView) app.view("dept_selected_per_list")));
        ((ListView) app.view("dept_selected_per_list")).getChildAt(0).findViewById(app.id("selected_name")).performClick();
        app.settle(1000);
        // Admin, chosen before, is not offered again
        assertEquals("Li Na; ", SelectPeopleFirstActivityTest.names((ListView) app.view("wait_selected_per_list")));
        // The new pick comes first in the result, and the earlier choice is appended after it.
        app.item("wait_selected_per_list", 0).click("right_part");
        assertEquals("U002 Li Na; U001 Admin; ", chosen(picker));

        // A new start puts a new activity on top, so picker is read again before its result is
        // checked.
        app.start(SelectPeopleSecondActivity.class, new Intent().putExtra("selectRights", rights));
        picker = app.top();
        assertEquals("Manager; Clerk; ", SelectPeopleFirstActivityTest.names((ListView) app.view("post_selected_per_list")));
        ((ListView) app.view("post_selected_per_list")).getChildAt(0).findViewById(app.id("selected_name")).performClick();
        app.settle(1000);
        // Row 0 of the post list must ask for users with postId P01.
        assertEquals(true, StandInServer.lastCall("getUserListByPostId").contains("\"postId\": \"P01\""));
        // Both member rows are tapped before confirming, and both come back in list order.
        app.item("wait_selected_per_list", 0).item("wait_selected_per_list", 1).click("right_part");
        assertEquals("U002 Li Na; U003 Wang Wei; ", chosen(picker));
    }

    /** With ordered rights, select-all hands back everyone of the role. */
    @Test
    public void selectAllInOrderedModeHandsBackThePeople() throws Exception {
        AppDriver app = new AppDriver().signIn();
        SelectionRightsModel rights = new SelectionRightsModel(false, true, true, false, true, true);
        // setOrderFlg(true) is the only change from the role case above, and select-all must still
        // return the same two people.
        rights.setOrderFlg(true);
        app.start(SelectPeopleSecondActivity.class, new Intent().putExtra("selectRights", rights));
        Activity picker = app.top();
        ((ListView) app.view("post_selected_per_list")).getChildAt(0).findViewById(app.id("selected_name")).performClick();
        app.settle(1000);
        // left_part_selection selects every member listed for the role, and right_part confirms
        // them.
        app.click("left_part_selection").click("right_part");
        assertEquals("U002 Li Na; U003 Wang Wei; ", chosen(picker));
    }
}
