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

    static void ok(AppDriver app) throws Exception { app.click("btn_dialog_ok"); app.settle(1500); }
    static AppDriver detail(int row) throws Exception {
        AppDriver app = open();
        app.item("task_show_list", row);
        app.settle(2000);
        top(app, "detail" + row);
        calls();
        return app;
    }
    static void touch(View view) throws Exception {
        Thread.sleep(600);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }
    @Test
    public void more() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        AppDriver app = open();
        calls();
        android.widget.ListView l = (android.widget.ListView) app.view("task_show_list");
        for (int k = 0; k < l.getChildCount(); k++) System.out.println("ROW " + k + " " + l.getChildAt(k).findViewById(app.id("content_title")));
        l.getChildAt(1).findViewById(app.id("roundProgressBar2")).performClick();
        app.settle(1000);
        top(app, "receive?");
        ok(app);
        top(app, "received");
        calls();
        app.top().getWindow().getDecorView().findViewById(app.id("task_sub_task_layout")).performClick();
        app.settle(2000);
        top(app, "sub");
        app.item("task_show_list", 1);
        app.settle(2000);
        top(app, "subdetail");
        calls();
        app.back();
        app.back();
        top(app, "back");
        app.item("task_show_list", 1);
        app.settle(2000);
        ((android.widget.ListView) app.view("task_detail_listview")).setSelection(2);
        app.settle(300);
        app.click("attach_title_layout");
        touch(((android.widget.ListView) app.view("attach_list")).getChildAt(0));
        app.settle(2000);
        top(app, "attach");
        android.app.Dialog dd = ShadowDialog.getLatestDialog();
        dump(dd.getWindow().getDecorView(), "D ");
        calls();
        dd.dismiss();
        menu(app, "change_duty_person");
        top(app, "change");
        app.click("select_layout");
        app.settle(2000);
        top(app, "select");
        app.click("personal");
        dump(app.top().getWindow().getDecorView(), "");
        app.item("wait_selected_per_list", 2);
        app.click("right_part");
        app.settle(1000);
        top(app, "selected");
        dump(app.top().getWindow().getDecorView(), "");
        app.click("right_part");
        ok(app);
        top(app, "changed");
        calls();
    }
    @Test
    public void reply() throws Exception {
        AppDriver app = detail(1);
        app.click("i_want_reply_layout");
        app.type("reply_create_content", "Figures checked");
        app.click("right_part");
        top(app, "after save reply");
        dump(app.top().getWindow().getDecorView(), "");
        app.type("reply_content_content", "60");
        app.click("right_part");
        app.settle(1500);
        top(app, "after progress");
        app.settle(1500);
        top(app, "after progress2");
        calls();
        ((TaskDetailActivity) app.top()).bottomMenu.onClick(tagged(app, "attention"));
        app.settle(1500);
        top(app, "follow");
        calls();
        app.click("attach_title_layout");
        app.item("attach_list", 0);
        app.settle(1500);
        top(app, "attach");
        calls();
    }
    static View tagged(AppDriver app, String t) { View v = new View(app.top()); v.setTag(t); return v; }
    @Test
    public void edit() throws Exception {
        AppDriver app = detail(1);
        menu(app, "info_change");
        top(app, "edit");
        app.type("theme_detail", "Prepare the Q2 report");
        app.click("right_part");
        ok(app);
        top(app, "edited");
        calls();
        menu(app, "addSubTask");
        top(app, "addsub");
        app.type("theme_detail", "Check the branch figures");
        app.click("right_part");
        ok(app);
        top(app, "subadded");
        calls();
        menu(app, "task_delay");
        top(app, "delay");
        app.click("right_part");
        top(app, "delay nodate");
        app.type("date_edit", "2024-06-10");
        app.click("right_part");
        top(app, "delay early");
        app.type("date_edit", "2024-06-30");
        app.click("right_part");
        app.settle(1500);
        top(app, "delayed");
        calls();
        menu(app, "change_duty_person");
        top(app, "change");
        dump(app.top().getWindow().getDecorView(), "");
        app.click("select_layout");
        app.settle(2000);
        top(app, "select");
        calls();
    }
    @Test
    public void checks() throws Exception {
        AppDriver app = detail(4);
        menu(app, "delay_examine");
        top(app, "examine");
        dump(app.top().getWindow().getDecorView(), "");
        app.click("right_part");
        app.settle(1500);
        top(app, "examined");
        calls();
        app.back();
        app.item("task_show_list", 3);
        app.settle(2000);
        top(app, "detail3");
        menu(app, "taskCheck");
        top(app, "check");
        app.type("check_score", "90");
        app.click("right_part");
        app.settle(1500);
        top(app, "checked");
        calls();
        app.back();
        top(app, "list");
        ((android.widget.ListView) app.view("task_show_list")).getChildAt(2).findViewById(app.id("roundProgressBar2")).performClick();
        app.settle(1000);
        top(app, "receive?");
        ok(app);
        top(app, "received");
        calls();
    }
}
