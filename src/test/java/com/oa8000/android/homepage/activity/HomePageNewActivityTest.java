/*
 * Signs in and taps every entry of both pages of the home grid, recording what each entry starts
 * without opening it. Each entry is stored by its item mark. The open method clicks one entry
 * after waiting out the menus' one-second tap guard, and started polls the main looper until an
 * intent is queued. It returns that intent's short activity name, or its URL for a VIEW intent.
 * The recorded map must equal the expected pairs of mark and target.
 */
package com.oa8000.android.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.homepage.model.HomePageItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomePageNewActivityTest {

    /** Clicks an entry and returns what it starts (an activity's short class name, or a VIEW url), without opening it. */
    public static String open(Activity activity, AdapterView<?> grid, int position) throws InterruptedException {
        Thread.sleep(1100); // the menus ignore a second tap within a second
        // The item id comes from the grid itself, so the click looks like a real one to the
        // listener.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        return started(activity);
    }

    /** What the app starts next (as for open), waiting up to 3 s; null if it starts nothing. */
    public static String started(Activity activity) throws InterruptedException {
        // There are 150 rounds, each with a 20 ms sleep, so the wait is about 3 s plus looper
        // time.
        for (int i = 0; i < 150; i++) {
            // Runs queued main-thread work, so a start posted by a handler is seen as well.
            shadowOf(Looper.getMainLooper()).idle();
            // Taking the next started intent removes it from the shadow's queue, so each intent is
            // read once and no activity opens.
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) {
                // An intent with no component is the VIEW case and yields its URL. Otherwise the
                // greedy regex strips everything up to the last dot, so "a.b.TraceShowList" gives
                // "TraceShowList".
                return next.getComponent() == null ? next.getData().toString()
                        : next.getComponent().getClassName().replaceAll(".*\\.", "");
            }
            Thread.sleep(20);
        }
        // Nothing started within the wait, so the entry is recorded with a null value.
        return null;
    }

    @Test
    public void eachGridEntryOpensItsModule() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The home activity is kept so every intent is read from its application's queue.
        Activity home = app.top();
        ViewPager pager = (ViewPager) app.view("more_view_pager");
        assertEquals(2, pager.getAdapter().getCount());
        Map<String, String> opened = new LinkedHashMap<>();
        // With two pages and the pager's default off-screen limit of 1, both grids exist as
        // children.
        for (int page = 0; page < pager.getChildCount(); page++) {
            GridView grid = (GridView) pager.getChildAt(page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Entries are keyed by mark, so a repeated mark would keep only its last target.
                opened.put(((HomePageItemModel) grid.getAdapter().getItem(i)).getMark(), open(home, grid, i));
            }
        }
        Map<String, String> expected = new LinkedHashMap<>();
        // The flat array holds pairs: each even index is a mark and the odd index after it is that
        // mark's target.
        String[] rows = {"traceWaitTrace7", "TraceShowList", "traceCreate", "TraceApplyCenterActivity",
                "msgMsg_1", "MessageShowList", "meetingMyMeeting7", "MeetingShowList",
                "scheduleManager", "ScheduleShowListActivity", "taskCenter", "TaskShowList",
                "docKM7", "DocCategoryListActivity", "diaryDiary7", "DiaryShowList",
                "FUNCfile01006", "ReportListActivity", "contactCompanyContact7", "ContactNewDeptShowList",
                "chat", "ChatMainActivity",
                "attendanceLoc7", "HrWorkMainActivity", "phoneScan", "MipcaActivityCapture",
                "phoneConcern", "ConcernListActivity", "html_1", "TestViewActivity",
                "phoneSetting", "SettingActivity", "phoneUndoList", "HomePageUndoListActivity",
                "phoneWeb", App.BASE_DOMAIN + "/OAapp/phone/index.html",
                "file_1", "DocCategoryListActivity", "msg_11", "MessageShowList"};
        for (int i = 0; i < rows.length; i += 2) {
            expected.put(rows[i], rows[i + 1]);
        }
        // Map equality ignores order, so this checks that every mark has its target and that no
        // entry is missing or extra.
        assertEquals(expected, opened);
    }
}
