package com.oa8000.android.task.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.model.HomePageItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTaskTest {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        System.out.println("VIEW " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " tag=" + v.getTag()
            + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void top(AppDriver app, String step) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("STEP " + step + " TOP " + app.top().getClass().getSimpleName() + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            + " DIALOG " + (d != null && d.isShowing()));
    }
    static boolean tap(View view, String mark) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                Object item = grid.getItemAtPosition(i);
                if (item instanceof HomePageItemModel && mark.equals(((HomePageItemModel) item).getMark())) return grid.performItemClick(null, i, 0);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), mark)) return true;
        return false;
    }
    static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Thread.sleep(1100);
        System.out.println("TAP " + tap(app.top().getWindow().getDecorView(), "taskCenter"));
        app.settle(3000);
        top(app, "open");
        return app;
    }
    static void menu(AppDriver app, String mark) throws Exception {
        Thread.sleep(600);
        View v = app.top().getWindow().getDecorView().findViewWithTag(mark);
        System.out.println("MENU " + mark + " " + v);
        v.performClick();
        app.settle(2000);
    }
    static void calls() { for (String c : StandInServer.calls()) if (!c.contains("getImgStream") ) System.out.println("CALL " + c); StandInServer.calls().clear(); }

    @Test
    public void list() throws Exception {
        AppDriver app = open();
        calls();
        app.click("navigation");
        app.item("navigation_list_view", 1);
        top(app, "nav1");
        calls();
        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "report");
        app.click("filtrate_sure");
        top(app, "filter");
        calls();
        app.click("navigation");
        app.item("navigation_list_view", 0);
        app.top().getWindow().getDecorView().findViewById(app.id("task_sub_task_layout")).performClick();
        app.settle(2000);
        top(app, "subtask");
        calls();
        dump(app.top().getWindow().getDecorView(), "");
    }

    @Test
    public void create() throws Exception {
        AppDriver app = open();
        calls();
        app.click("right_part_img_layout");
        top(app, "create");
        app.click("right_part");
        top(app, "empty title");
        app.type("theme_detail", "Quarterly report");
        app.click("right_part");
        top(app, "confirm?");
        app.click("btn_dialog_ok");
        app.settle(1500);
        top(app, "refused");
        app.type("theme_detail", "Plan the summer party");
        app.click("right_part");
        app.click("btn_dialog_ok");
        app.settle(2000);
        top(app, "saved");
        calls();
    }

    @Test
    public void detail() throws Exception {
        AppDriver app = open();
        app.item("task_show_list", 1);
        app.settle(2000);
        top(app, "detail");
        calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.click("i_want_reply_layout");
        app.settle(1500);
        top(app, "reply");
        dump(app.top().getWindow().getDecorView(), "");
    }
}
