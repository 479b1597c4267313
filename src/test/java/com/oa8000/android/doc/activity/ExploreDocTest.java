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
        for (int i = 0; i < l.getChildCount(); i++) b.append(" | ").append(((TextView) l.getChildAt(i).findViewById(R.id.tv_dcca_title)).getText());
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
    @Test
    public void more() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppDriver app = open();
        calls();
        app.click("right_part_img_layout");
        app.click("dir_create");
        app.settle(1500);
        app.type("theme_detail", "Minutes");
        app.click("right_part");
        app.settle(1500);
        top(app, "dir created"); calls();
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "minutes".getBytes());
        app.click("right_part_img_layout");
        app.click("file_upload");
        app.settle(1500);
        app.click("fir_first_img_layout");
        top(app, "files");
        ListView files = (ListView) app.view("file_list");
        for (int i = 0; i < files.getChildCount(); i++) {
            if (((TextView) files.getChildAt(i).findViewById(R.id.tv_dli)).getText().toString().startsWith("notes.txt")) app.item("file_list", files.getFirstVisiblePosition() + i);
        }
        app.click("right_part");
        app.settle(1500);
        top(app, "picked"); calls();
        app.click("right_part");
        app.settle(1500);
        top(app, "uploaded"); calls();
        // rotate
        ListView list = (ListView) app.view("doc_show_list");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.settle(1000);
        app.item("doc_show_list", 2);
        Thread.sleep(600);
        app.top().getWindow().getDecorView().findViewWithTag("docUnloading").performClick();
        app.settle(2000);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pl = (ListView) popup.getContentView().findViewById(app.id("popu_jar_list_view"));
        pl.performItemClick(pl.getChildAt(3), 3, 3);
        app.settle(1500);
        top(app, "cabinet"); calls();
        dump(popup.getContentView(), "P ");
        pl.performItemClick(pl.getChildAt(0), 0, 0);
        app.settle(1500);
        dump(popup.getContentView(), "P2 ");
        calls();
        popup.getContentView().findViewById(app.id("sure_layout")).performClick();
        app.settle(1000);
        top(app, "sure");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        dump(d.getWindow().getDecorView(), "D ");
        d.findViewById(app.id("rotate_style_move")).performClick();
        app.settle(1500);
        top(app, "moved"); rows(app); calls();
        // share
        app.click("navigation");
        app.item("navigation_list_view", 3);
        app.settle(1500);
        top(app, "cabinet"); rows(app); calls();
        app.click("right_part_update_img");
        app.settle(1500);
        top(app, "shareusers"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.item("doc_show_list", 0);
        app.settle(1500);
        top(app, "sharedoc"); rows(app); calls();
        app.item("doc_show_list", 0);
        app.settle(1500);
        top(app, "sharefolder"); rows(app); calls();
        dump(app.top().getWindow().getDecorView(), "");
    }
    @Test
    public void third() throws Exception {
        AppDriver app = open();
        app.item("doc_show_list", 0);
        app.settle(1500);
        app.item("doc_show_list", 3);
        app.settle(2000);
        top(app, "zip"); calls();
        app.item("doc_show_list", 0);
        app.settle(1500);
        top(app, "zipfolder"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app = open();
        app.click("navigation");
        app.item("navigation_list_view", 3);
        app.settle(1500);
        app.click("right_part_img_layout");
        app.click("dir_create");
        app.settle(1500);
        top(app, "personal"); calls();
        dump(app.top().getWindow().getDecorView(), "");
        app.click("right_part");
        top(app, "personal empty");
        app.type("theme_detail", "Travel");
        app.click("right_part");
        app.settle(1500);
        top(app, "personal saved"); calls();
        DocModel m = new DocModel(); m.setId("FS1001"); m.setName("Staff handbook.pdf");
        DocCategoryListActivity.passToDetailModel = m;
        app.start(DocPropertyActivity.class, new android.content.Intent().putExtra("updateFlg", true).putExtra("fileName", "Staff handbook.pdf")
            .putExtra("fileId", "FS1001").putExtra("parentId", "DIR0100").putExtra("fileType", "pdf").putExtra("filePath", "/Knowledge base").putExtra("keyWords", "handbook"));
        top(app, "property");
        dump(app.top().getWindow().getDecorView(), "");
        app.type("file_name", "Staff handbook 2024.pdf");
        app.click("right_part");
        ok(app);
        top(app, "property saved"); calls();
        System.out.println("NAME " + m.getName());
    }
}
