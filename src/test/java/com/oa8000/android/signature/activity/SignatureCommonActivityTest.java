package com.oa8000.android.signature.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureCommonActivityTest {

    private static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void sign() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SignatureCommonActivity.class, null);
        Activity a = app.top();
        View pad = ((FrameLayout) app.view("tablet_view")).getChildAt(0);
        System.out.println("PAD " + pad.getWidth() + "x" + pad.getHeight() + " " + pad.getMeasuredWidth());
        stroke(pad, 20, 20, 60, 40, 100, 60, 140, 80, 200, 100);
        app.click("btn_nv_save");
        app.settle(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("RES " + shadowOf(a).getResultCode() + " " + (shadowOf(a).getResultIntent() == null ? null : shadowOf(a).getResultIntent().getStringExtra("signImagePath")) + " " + a.isFinishing());
        String call = StandInServer.lastCall("uploadSignImg");
        byte[] jpg = Base64.decode(new JSONObject(call.substring(call.indexOf('{'))).getString("signImg"));
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        int dark = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if ((b.getPixel(x, y) & 0xff) < 100) dark++;
        System.out.println("IMG " + b.getWidth() + "x" + b.getHeight() + " dark " + dark);
    }
}
