package com.oa8000.android.hrwork.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HrWorkJobsTest {

    private AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        GridView grid = (GridView) app.view("more_grid_view");
        String mark = FunctionIdUtil.getFuctionId(R.attr.attendanceLoc, app.top());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (mark.equals(((HomePageItemModel) grid.getAdapter().getItem(i)).getMark())) {
                app.item("more_grid_view", i);
            }
        }
        app.settle(1500);
        return app;
    }

    @Test
    public void checkIn() throws Exception {
        AppDriver app = open();
        System.out.println("TOP " + app.top().getClass());
        System.out.println("ADDR " + ((TextView) app.view("hr_work_address")).getText());
        app.type("hr_work_memo", "On time");
        app.click("hr_work_start");
        app.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("CALL " + StandInServer.lastCall("setPhoneLocationOnlineTime"));
        android.app.Activity a = app.top();
        app.view("hr_work_camera").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult cam = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
        android.net.Uri out = cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(out.getPath())) { bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo); }
        org.robolectric.Shadows.shadowOf(a).receiveResult(cam.intent, android.app.Activity.RESULT_OK, null);
        app.settle(500);
        System.out.println("GRID " + ((GridView) app.view("hr_work_photo_grid")).getAdapter().getCount());
        app.click("hr_work_off");
        app.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("CALL " + StandInServer.lastCall("uploadFile"));
        System.out.println("CALL " + StandInServer.lastCall("setPhoneLocationOnlineTime"));
        app.click("right_part");
        app.settle(2000);
        System.out.println("TOP " + app.top().getClass());
        android.widget.ListView l = ((com.oa8000.android.common.view.PullDownListView) app.view("hr_work_history_list")).getListView();
        System.out.println("HIST " + l.getAdapter().getCount());
        for (int i = 0; i < l.getChildCount(); i++) System.out.println("  " + ((android.view.ViewGroup) l.getChildAt(i)).getChildCount() + " " + ((android.widget.LinearLayout) l.getChildAt(i).findViewById(R.id.hr_history_image_layout)).getChildCount() + " " + ((TextView) l.getChildAt(i).findViewById(R.id.hr_history_name)).getText());
        app.click("right_part");
        app.settle(2000);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        android.widget.ListView pl = (android.widget.ListView) popup.getContentView().findViewById(R.id.popu_jar_list_view);
        System.out.println("POP " + pl.getAdapter().getCount());
        pl.performItemClick(null, 0, 0);
        app.settle(2000);
        System.out.println("POP " + pl.getAdapter().getCount());
        pl.performItemClick(null, 0, 0);
        app.settle(2000);
        System.out.println("TITLE " + ((TextView) app.view("module_name")).getText());
        System.out.println("CALL " + StandInServer.lastCall("getAttendanceHistoryListByUserId"));
        System.out.println("HIST " + l.getAdapter().getCount());
    }
}
