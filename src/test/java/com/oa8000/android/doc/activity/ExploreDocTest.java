package com.oa8000.android.doc.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreDocTest {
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
        System.out.println("TAP " + tap(app.top().getWindow().getDecorView(), FunctionIdUtil.getFuctionId(R.attr.docKM, app.top())));
        app.settle(3000);
        top(app, "open");
        rows(app);
        return app;
    }
    static void rows(AppDriver app) {
        ListView l = (ListView) app.view("doc_show_list");
        StringBuilder b = new StringBuilder("ROWS");
        for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(" | ").append(((DocModel) l.getAdapter().getItem(i)).getName());
        System.out.println(b);
    }
    static void calls() { for (String c : StandInServer.calls()) if (!c.contains("getImgStream") ) System.out.println("CALL " + c); StandInServer.calls().clear(); }
    static void ok(AppDriver app) throws Exception { app.click("btn_dialog_ok"); app.settle(1500); }

    static void swipe(AppDriver app, ListView list, int position) throws Exception {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 280 - 44 * i, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 60, y, 0));
        app.settle(600);
    }
    static void swipeItem(AppDriver app, int position, int index) throws Exception {
        ListView list = (ListView) app.view("doc_show_list");
        swipe(app, list, position);
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        app.settle(1500);
    }

    @Test
    public void browse() throws Exception {
        AppDriver app = open();
        calls();
        app.click("navigation");
        app.item("navigation_list_view", 1);
        app.settle(1500);
        top(app, "cat2"); rows(app); calls();
        app.click("navigation");
        app.item("navigation_list_view", 0);
        app.settle(1500);
        app.item("doc_show_list", 0);
        app.settle(1500);
        top(app, "folder"); rows(app); calls();
        app.item("doc_show_list", 3);
        app.settle(2000);
        top(app, "zip"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.back();
        app.item("doc_show_list", 0);
        app.settle(1500);
        top(app, "up"); rows(app); calls();
        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "policy");
        app.click("filtrate_sure");
        app.settle(1500);
        top(app, "search"); rows(app); calls();
    }

    @Test
    public void create() throws Exception {
        AppDriver app = open();
        calls();
        app.click("right_part_img_layout");
        top(app, "pop");
        app.click("dir_create");
        app.settle(1500);
        top(app, "dircreate"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.click("right_part");
        top(app, "empty");
        app.back();
        app.settle(1000);
        top(app, "back");
        app.click("right_part_img_layout");
        app.click("file_upload");
        app.settle(1500);
        top(app, "upload"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.click("right_part");
        top(app, "upload empty"); calls();
    }

    @Test
    public void rowOps() throws Exception {
        AppDriver app = open();
        calls();
        swipeItem(app, 0, 0);
        top(app, "rename dialog");
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(app.id("rename_dialog_text"))).setText("");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(1000);
        top(app, "rename empty");
        swipeItem(app, 0, 0);
        d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(app.id("rename_dialog_text"))).setText("Rules and policies");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(1500);
        top(app, "renamed"); rows(app); calls();
        swipeItem(app, 2, 1);
        top(app, "log"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.back();
        ListView list = (ListView) app.view("doc_show_list");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.settle(1000);
        app.item("doc_show_list", 3);
        View del = app.top().getWindow().getDecorView().findViewWithTag("docDelete");
        Thread.sleep(600);
        del.performClick();
        app.settle(1000);
        top(app, "delete?");
        ok(app);
        top(app, "deleted"); rows(app); calls();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.settle(1000);
        app.item("doc_show_list", 2);
        Thread.sleep(600);
        app.top().getWindow().getDecorView().findViewWithTag("docUnloading").performClick();
        app.settle(2000);
        top(app, "rotate"); calls();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dump(popup.getContentView(), "P ");
    }
}
