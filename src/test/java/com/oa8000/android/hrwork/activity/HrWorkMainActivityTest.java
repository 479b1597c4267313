package com.oa8000.android.hrwork.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Clocking in and out with the device's position (the map stand-in), a memo and photos. */
@RunWith(RobolectricTestRunner.class)
public class HrWorkMainActivityTest {

    /**
     * Runs even when a test fails, so a "none" position cannot leak into the next test.
     */
    @After
    public void devicePosition() {
        System.clearProperty("amap.location");
    }

    /**
     * A recorded call reads "name {json}", so the JSON is parsed from the first brace.
     */
    private static JSONObject sent() throws Exception {
        String call = StandInServer.lastCall("setPhoneLocationOnlineTime");
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    /**
     * Counting calls shows that a refused clocking sent nothing.
     */
    private static long clockings() {
        return StandInServer.count("setPhoneLocationOnlineTime");
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void clockInWithThePositionAndClockOutWithAPhoto() throws Exception {
        AppDriver app = HrWorkPage.open();
        assertEquals(HrWorkMainActivity.class, app.top().getClass());
        assertEquals("Beijing 1 Xichang'an Street", text(app, "hr_work_address"));
        assertEquals(View.GONE, app.view("hr_work_start_noon").getVisibility()); // rank 2: twice a day

        app.type("hr_work_memo", "Train was on time");
        app.click("hr_work_start");
        JSONObject in = sent();
        assertEquals("1", in.getString("flg"));
        assertEquals("Beijing 1 Xichang'an Street", in.getString("address"));
        assertEquals("39.90403", in.getString("latitude"));
        assertEquals("116.407525", in.getString("longitude"));
        assertEquals("Train was on time", in.getString("recordMemo"));
        assertEquals("Clocked in at 08:58", ShadowToast.getTextOfLatestToast());
        // The memo field is emptied after a successful clock-in.
        assertEquals("", text(app, "hr_work_memo"));

        app.click("hr_work_camera").camera(20, 20);
        GridView photos = (GridView) app.view("hr_work_photo_grid");
        assertEquals(1, photos.getCount());
        app.click("hr_work_off");
        // The photo is uploaded first as a jpg, and the file id the server returns (F3101) is sent
        // as recordPic with the clock-out.
        assertEquals("jpg", new JSONObject(StandInServer.lastCall("uploadFile").replaceFirst("^\\S+ ", "")).getString("fileSuffix"));
        assertEquals("2", sent().getString("flg"));
        assertEquals("F3101", sent().getString("recordPic"));
        assertEquals("Clocked out at 08:58", ShadowToast.getTextOfLatestToast());
        // The photo grid is emptied after clocking out.
        assertEquals(0, photos.getCount());
    }

    @Test
    public void withoutAFixNothingIsSentAndARefusalIsShown() throws Exception {
        System.setProperty("amap.location", "none");
        AppDriver app = HrWorkPage.open();
        assertEquals(app.top().getString(R.string.hrworkMyAddressFail), text(app, "hr_work_address"));
        long before = clockings();
        app.click("hr_work_start");
        assertEquals(app.top().getString(R.string.hrworkLocationError), ShadowToast.getTextOfLatestToast());
        assertEquals(before, clockings());

        System.clearProperty("amap.location");
        // The attendanceRank extra "4" makes the noon buttons available, unlike the default rank
        // checked above.
        app.start(HrWorkMainActivity.class, new Intent().putExtra("attendanceRank", "4")); // four times a day
        app.click("hr_work_start_noon");
        assertEquals("3", sent().getString("flg"));
        assertEquals("Clocked in for the afternoon at 08:58", ShadowToast.getTextOfLatestToast());
        app.click("hr_work_off_noon");
        assertEquals("4", sent().getString("flg"));
        assertEquals(app.top().getString(R.string.hrworkCheckingInFailure), ShadowToast.getTextOfLatestToast());
    }
}
