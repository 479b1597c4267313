/*
 * Covers the diary screens reached from the home page. It checks the own and others' lists with
 * their requests, and the filter's author picker. It checks a quick date filter, and creating,
 * refusing empty content, viewing, replying and editing. Each test starts from openDiary. Results
 * are checked on the adapter's DiaryItemModel rows, on views by id, on toasts and alerts, and on
 * the last StandInServer request for each method.
 */
package com.oa8000.android.diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.diary.model.DiaryItemModel;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The diary jobs, from the home page's diary entry against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Finds the diary entry's function id through FunctionIdUtil, taps it on the home page and
     * asserts that the list is on top before any test goes on.
     */
    private AppDriver openDiary() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.diaryDiary, app.top()));
        app.settle(3000);
        assertEquals(DiaryShowList.class, app.top().getClass());
        return app;
    }

    /**
     * Returns the DiaryItemModel at an adapter position; the cast fails if that position holds
     * another type.
     */
    private static DiaryItemModel row(AppDriver app, int position) {
        ListAdapter adapter = ((android.widget.ListView) app.view("diary_show_list")).getAdapter();
        return (DiaryItemModel) adapter.getItem(position);
    }

    @Test
    public void listsMyDiariesThenOthers() throws Exception {
        AppDriver app = openDiary();
        assertEquals("Visited two customers and wrote up the sales notes.", row(app, 1).getDiaryContent());
        assertEquals("Admin", row(app, 1).getDiaryCreaterName());
        assertEquals("2024-05-20", row(app, 1).getDiaryDate());
        // Navigation item 1 switches to others' diaries, and the list request must then carry
        // checkOtherFlg 1.
        app.click("navigation");
        app.item("navigation_list_view", 1);
        app.settle(1500);
        assertEquals("Closed the order with the north region dealer.", row(app, 1).getDiaryContent());
        assertEquals("Li Na", row(app, 1).getDiaryCreaterName());
        assertTrue(StandInServer.lastCall("getDiaryList").contains("\"checkOtherFlg\": \"1\""));

        // the filter's creator row offers the authors the server lists for others' diaries
        Thread.sleep(600);
        app.click("filtrate_title_layout");
        ((ListView) app.view("filtrate_list_view")).getChildAt(0).findViewById(app.id("filtrate_text")).performClick();
        app.settle(1500);
        assertEquals(SelectPeopleFirstActivity.class, app.top().getClass());
        // Author names are read in adapter order, so the expected list also fixes their sorting.
        ListView authors = (ListView) app.view("wait_selected_per_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < authors.getCount(); i++) {
            names.add(((SelectionPeopleModel) authors.getItemAtPosition(i)).getUserName());
        }
        assertEquals(List.of("Li Ming", "Wang Fang", "Zhang Wei"), names);
        // The author request must carry rankType 4.
        assertTrue(StandInServer.lastCall("getWorkRankUserList").contains("\"rankType\": \"4\""));
    }

    @Test
    public void aQuickFilterAsksForTheLastThreeDays() throws Exception {
        AppDriver app = openDiary();
        app.click("filtrate_title_layout");
        // Tapping the last-three-days label picks the quick filter; the test then waits up to 5000
        // ms for a list request that carries a start date.
        app.tap(app.top().getString(R.string.sortSearchLastThreeDays));
        app.click("filtrate_sure");
        app.settleUntil(() -> StandInServer.lastCall("getDiaryList").contains("diaryDate_start"), 5000);
        assertTrue(StandInServer.lastCall("getDiaryList").contains("diaryDate_start"));
    }

    @Test
    public void createsADiaryFromWhatTheUserTyped() throws Exception {
        AppDriver app = openDiary();
        // The right image opens the content screen first. The typed text goes back to
        // DiaryCreateActivity, where a second right_part tap saves it.
        app.click("right_part_img_layout");
        app.settle(1000);
        app.type("create_content", "Wrote the test plan.");
        app.click("right_part");
        assertEquals(DiaryCreateActivity.class, app.top().getClass());
        app.click("right_part");
        app.settle(1500);
        assertTrue(StandInServer.lastCall("saveDiaryIndex").contains("Wrote the test plan."));
        // A successful save shows the save toast and returns to the list.
        assertEquals(app.top().getString(R.string.commonSaveSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(DiaryShowList.class, app.top().getClass());
    }

    @Test
    public void emptyContentIsRefusedOnTheScreen() throws Exception {
        AppDriver app = openDiary();
        app.click("right_part_img_layout");
        app.settle(1000);
        // Leaving the content screen with nothing typed still leads to the create screen, whose
        // save is then refused by an alert.
        app.click("left_part_layout");
        assertEquals(DiaryCreateActivity.class, app.top().getClass());
        app.click("right_part");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.top().getString(R.string.commonEditContent),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No save request may be recorded; the assertion relies on lastCall giving null when there
        // was none.
        assertEquals(null, StandInServer.lastCall("saveDiaryIndex"));
    }

    @Test
    public void detailShowsTheDiaryAndItsReplies() throws Exception {
        AppDriver app = openDiary();
        app.item("diary_show_list", 1);
        app.settle(1500);
        assertEquals(DiaryDetailActivity.class, app.top().getClass());
        // The detail shows the date and content of diary D001, the id the content request carried.
        assertEquals("2024-05-20", ((TextView) app.view("diary_date")).getText().toString());
        assertEquals("Visited two customers and wrote up the sales notes.", ((TextView) app.view("dairy_content")).getText().toString());
        assertTrue(StandInServer.lastCall("getDiaryDetailContent").contains("D001"));
        app.click("i_want_reply_layout");
        app.type("reply_create_content", "Thanks for the notes.");
        app.click("right_part");
        app.settle(1500);
        // Both the reply text and the diary id must appear in the save request.
        assertTrue(StandInServer.lastCall("saveDiaryDetail").contains("Thanks for the notes."));
        assertTrue(StandInServer.lastCall("saveDiaryDetail").contains("D001"));
    }

    @Test
    public void editsMyDiary() throws Exception {
        AppDriver app = openDiary();
        app.item("diary_show_list", 1);
        app.settle(1500);
        // first_first_part starts the edit; the content screen hands the text to a create screen
        // started with type update.
        app.click("first_first_part");
        app.settle(1000);
        app.type("create_content", "Visited two customers; the notes are shared.");
        app.click("right_part");
        assertEquals("update", app.top().getIntent().getStringExtra("type"));
        app.click("right_part");
        // The update is sent only after its confirmation dialog is accepted, and the detail is
        // back on top afterwards.
        app.click("btn_dialog_ok");
        app.settle(1500);
        String call = StandInServer.lastCall("updateDiaryIndex");
        assertTrue(call.contains("D001"));
        assertTrue(call.contains("Visited two customers; the notes are shared."));
        assertEquals(DiaryDetailActivity.class, app.top().getClass());
    }
}
