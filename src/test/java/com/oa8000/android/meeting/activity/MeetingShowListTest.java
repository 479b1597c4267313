/*
 * Checks the meeting list screen: switching lists through the title menu, the sort and filter
 * panels, and the batch mode a long press starts. Each change sends a new list request, so the
 * tests read the parameters of the latest getMeetingIndexList call to see how the screen builds
 * it, and read the rows back with texts(). Finishing meetings in batch mode goes through a confirm
 * dialog before finishMeeting is sent.
 */
package com.oa8000.android.meeting.activity;

import static com.oa8000.android.meeting.activity.MeetingPage.lastParams;
import static com.oa8000.android.meeting.activity.MeetingPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.schedule.activity.ScheduleShowListActivity;
import com.oa8000.androidphone_8.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingShowListTest {

    @Test
    public void listsShowMyMeetingsThoseIAttendSummariesAndRooms() throws Exception {
        AppDriver app = MeetingPage.meetings();
        assertEquals(MeetingShowList.class, app.top().getClass());
        List<String> mine = texts(app.view("meeting_show_list"));
        assertTrue(mine.toString(), mine.contains("Product planning meeting") && mine.contains("Quarterly sales kickoff"));
        // The first list, the user's own meetings, is requested with searchType "-1"; the attend
        // list sends "2".
        assertEquals("-1", lastParams("getMeetingIndexList").getString("searchType"));

        app.click("navigation");                              // the title opens its menu
        app.item("navigation_list_view", 1);                  // meetings I attend
        app.settle(1500);
        assertEquals("2", lastParams("getMeetingIndexList").getString("searchType"));
        List<String> attend = texts(app.view("meeting_show_list"));
        assertTrue(attend.contains("Office safety training"));
        // A meeting of the user's own that is absent here shows the rows were replaced by the new
        // request's answer.
        assertFalse(attend.contains("Product planning meeting"));

        app.click("navigation");
        app.item("navigation_list_view", 4);                  // summaries
        app.settle(1500);
        assertTrue(texts(app.view("meeting_show_list")).contains("Customer feedback workshop"));

        app.click("navigation");
        app.item("navigation_list_view", 5);                  // rooms
        app.settle(1500);
        assertTrue(texts(app.view("meeting_show_list")).contains("Training room"));
        // Summaries and rooms are loaded through their own operations, not getMeetingIndexList.
        assertTrue(StandInServer.lastCall("getMeetingSummaryList") != null && StandInServer.lastCall("getMeetingRoomList") != null);

        app.click("fifth_part");                              // More: the module grid
        // The module grid is tapped by its visible label.
        app.tap("Schedule");
        assertEquals(ScheduleShowListActivity.class, app.top().getClass());
    }

    @Test
    public void sortAndFilterBuildTheListRequest() throws Exception {
        AppDriver app = MeetingPage.meetings();
        app.click("sort_title_layout");
        // The sort choice is tapped by its label and sends an orderName and orderType pair.
        app.tap("Title A-Z");
        app.settle(1000);
        JSONObject sorted = lastParams("getMeetingIndexList");
        assertEquals("meetingTopic", sorted.getString("orderName"));
        assertEquals("asc", sorted.getString("orderType"));
        assertTrue(app.view("meeting_show_list").isShown());
        List<String> rows = texts(app.view("meeting_show_list"));
        // Sorting by topic ascending must put the "Office" row before the "Product" row; the >= 0
        // check comes first because a missing row gives -1 and would pass the order check.
        assertTrue(rows.toString(), rows.indexOf("Office safety training") >= 0
                && rows.indexOf("Office safety training") < rows.indexOf("Product planning meeting"));

        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "review");
        app.click("choose_six");                              // state: finished
        app.click("filtrate_sure");
        app.settle(1000);
        // searchModelList is sent as a JSON array in a string, with one condition for each filter
        // and each condition holding a dbName and a modelValue.
        JSONArray search = new JSONArray(lastParams("getMeetingIndexList").getString("searchModelList"));
        String conditions = search.toString();
        assertTrue(conditions, conditions.contains("\"dbName\":\"meetingTopic\"") && conditions.contains("\"modelValue\":\"review\""));
        // The chosen state is sent as the number 4 without quotes, while the typed topic is sent
        // as a quoted string.
        assertTrue(conditions, conditions.contains("\"dbName\":\"searchState\"") && conditions.contains("\"modelValue\":4"));
    }

    @Test
    public void chosenMeetingsAreFinishedAfterConfirming() throws Exception {
        AppDriver app = MeetingPage.meetings();
        // A long press on row 1 starts batch mode.
        app.longPress("meeting_show_list", 1);
        app.click("left_part_move");                          // Cancel ends the batch mode
        // Leaving batch mode brings back the module title in the header.
        assertTrue(app.view("module_name").isShown());
        ListView list = (ListView) app.view("meeting_show_list");
        assertTrue(list.getChildAt(1).findViewById(app.id("trace_state")).isShown()); // the rows' marks are back
        app.longPress("meeting_show_list", 1);
        // With no row ticked yet, Finish only shows the commonSectOperateData prompt.
        MeetingPage.bottom(app, app.top().getString(R.string.meetingFinish));
        assertEquals(app.top().getString(R.string.commonSectOperateData), ShadowToast.getTextOfLatestToast());

        // In batch mode, tapping a row ticks it instead of opening it.
        MeetingPage.row(app, "meeting_show_list", "Product planning meeting");
        MeetingPage.row(app, "meeting_show_list", "Quarterly sales kickoff");
        assertEquals(List.of(1, 2), MeetingPage.ticked(list));     // just the two chosen rows show a tick
        MeetingPage.bottom(app, app.top().getString(R.string.meetingFinish));
        // Nothing is sent while the confirm dialog is still open.
        assertNull(StandInServer.lastCall("finishMeeting"));
        app.click("btn_dialog_ok");
        // Each chosen id is followed by a semicolon, so two meetings give two ids and two
        // semicolons.
        assertEquals("MEETING001;MEETING007;", lastParams("finishMeeting").getString("meetingIdList"));
        assertEquals(app.top().getString(R.string.meetingFinishSuccess), ShadowToast.getTextOfLatestToast());
    }
}
