/*
 * Checks that reordering the bottom bar's modules in the shortcut settings screen is saved and
 * shows on the home page. touch sends a single motion event at the centre of a grid cell so that a
 * drag can be simulated. The test starts the drag through the grid's long-click listener, moves
 * and releases over the first cell, and saves. It then reads the shortcut preferences and the home
 * page titles.
 */
package com.oa8000.android.setting.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.android.homepage.activity.HomePageNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuShortcutActivityTest {

    private static void touch(GridView grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are the cell's centre relative to the grid; for example, a cell at left 200
        // with width 100 is touched at x 250.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // MotionEvent.obtain draws from a shared pool, so the event is recycled once dispatched.
        event.recycle();
    }

    /** Dragging a module to the front and saving makes it the first shortcut of the bottom bar. */
    @Test
    public void aDraggedModuleBecomesTheFirstShortcut() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SettingActivity.class, null);
        app.click("bottom_menu_setting_layout");
        assertEquals(BottomMenuShortcutActivity.class, app.top().getClass());
        GridView grid = (GridView) app.view("selected_grid_view");
        assertEquals("Tasks", ((MainBottomModel) grid.getAdapter().getItem(4)).getTitle());
        // long press the fifth module and drag it onto the first
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(4), 4, 4);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        app.click("right_part");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingActivity.class, app.top().getClass());
        // Saving writes each position's title under title_N, and the dragged module must now be
        // title_0.
        SharedPreferences shortcut = app.top().getSharedPreferences("shortcut", Context.MODE_PRIVATE);
        assertEquals("Tasks Workflows Attendance", shortcut.getString("title_0", "") + " "
                + shortcut.getString("title_1", "") + " " + shortcut.getString("title_2", ""));

        app.start(HomePageNewActivity.class, null);
        app.settle(1000);
        // On the home page the first shortcut appears in second_title and the next one in
        // third_title.
        assertEquals("Tasks", ((TextView) app.view("second_title")).getText().toString());
        assertEquals("Workflows", ((TextView) app.view("third_title")).getText().toString());
    }
}
