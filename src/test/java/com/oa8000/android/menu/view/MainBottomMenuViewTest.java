/*
 * Checks that home page shortcuts lead to the right screens. The first test taps each entry of
 * each grid page of the home ViewPager and three bottom slots, and records the activity name that
 * HomePageNewActivityTest.open or started gives back; when no activity is given back, it opens the
 * first row of the pop-up list instead. The map is compared as one sorted string. The second test
 * switches most module flags of App off and checks how another screen's bottom shortcuts fill when
 * only two modules remain.
 */
package com.oa8000.android.menu.view;

import static com.oa8000.android.homepage.activity.HomePageNewActivityTest.open;
import static com.oa8000.android.homepage.activity.HomePageNewActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.task.activity.TaskShowList;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MainBottomMenuViewTest {

    @Test
    public void shortcutMenusOpenTheirModules() throws Exception {
        AppDriver app = new AppDriver().signIn();
        HomePageNewActivity home = (HomePageNewActivity) app.top();
        ViewPager pager = (ViewPager) app.view("view_pager");
        Map<String, String> opened = new TreeMap<>();
        Set<GridView> seen = new HashSet<>();
        // Each page is made current in turn so the pager builds its grid.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            // Idling the main looper lets the page change and its layout finish before its
            // children are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                GridView grid = (GridView) pager.getChildAt(c);
                // The pager also keeps neighbouring pages as children, so the same grid can turn
                // up on more than one pass; the seen set makes sure each grid is tapped only once.
                if (seen.add(grid)) {
                    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                        String where = open(home, grid, i);
                        if (where == null) { // messages and documents first show their modules
                            PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
                            ListView list = (ListView) popup.getContentView().findViewById(app.id("popu_jar_list_view"));
                            where = open(home, list, 0);
                            popup.dismiss();
                        }
                        // A TreeMap keyed by entry title keeps its keys sorted, which gives the
                        // final toString a fixed order.
                        opened.put(((MainBottomModel) grid.getAdapter().getItem(i)).getTitle(), where);
                    }
                }
            }
        }
        for (String slot : new String[]{"second_part", "third_part", "forth_part"}) {
            // The wait spaces the taps more than a second apart, as MeetingPage.open does for the
            // grid.
            Thread.sleep(1100);
            app.view(slot).performClick();
            // A null result means no activity was started and the slot showed a pop-up list.
            String where = started(home);
            if (where == null) {
                PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
                where = open(home, (ListView) popup.getContentView().findViewById(app.id("popu_jar_list_view")), 0);
                popup.dismiss();
            }
            opened.put(slot, where);
        }
        // Several entries can lead to one activity; for example, three titles and second_part all
        // open TraceShowList. The slot keys sort after the titles because lowercase letters sort
        // after capitals.
        assertEquals("{Attendance=HrWorkMainActivity, Canteen menu=TestViewActivity, Chat=ChatMainActivity,"
                + " Contact=ContactNewDeptShowList, Diary=DiaryShowList, Documents=DocCategoryListActivity,"
                + " Meeting=MeetingShowList, Messages=MessageShowList, Received documents=TraceShowList,"
                + " Reports=ReportListActivity, Scan=MipcaActivityCapture, Schedule=ScheduleShowListActivity,"
                + " Sent documents=TraceShowList, Settings=SettingActivity, Staff handbook=TestViewActivity,"
                + " Tasks=TaskShowList, To-do=HomePageUndoListActivity, Workflows=TraceShowList,"
                + " forth_part=MessageShowList, second_part=TraceShowList, third_part=HrWorkMainActivity}", opened.toString());
    }

    @Test
    public void twoEnabledModulesFillTwoShortcutsAndLeaveTheThirdBlank() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // An account with only messages and tasks enabled (the next sign-in sets the flags again)
        App.trace01Module = App.attendanceModule = App.calendarModule = App.fileModule = App.addressModule = false;
        App.meetingModule = App.chatModule = App.diaryModule = App.trace04Module = App.trace03Module = false;
        App.reportModule = App.webModule = false;
        // The flags are static and shared by every test in the process, so the finally block sets
        // them all back to true even when an assertion fails.
        try {
            // TaskShowList is started directly so that its bottom bar is built from the changed
            // flags.
            app.start(TaskShowList.class, new Intent());
            app.settle(1000);
            assertEquals(app.top().getString(R.string.menuMsgCenter), ((TextView) app.view("bottom_clone_second")).getText().toString());
            assertEquals(app.top().getString(R.string.menuTaskManage), ((TextView) app.view("bottom_clone_third")).getText().toString());
            // With only two modules on, the third shortcut is left with empty text.
            assertEquals("", ((TextView) app.view("bottom_clone_forth")).getText().toString());
        } finally {
            App.trace01Module = App.attendanceModule = App.calendarModule = App.fileModule = App.addressModule = true;
            App.meetingModule = App.chatModule = App.diaryModule = App.trace04Module = App.trace03Module = true;
            App.reportModule = App.webModule = true;
        }
    }
}
