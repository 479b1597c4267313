package com.oa8000.android.signature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Drawing a signature and saving it: the picture goes to the server, its path back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SignatureCommonActivityTest {

    /** A finger stroke through these points (x, y pairs). */
    private static void stroke(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void aDrawnSignatureIsUploadedAndItsPathHandedBack() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // the workflow screen opens it for its signature entry
        app.start(SignatureCommonActivity.class, null);
        Activity screen = app.top();
        View pad = ((FrameLayout) app.view("tablet_view")).getChildAt(0);
        assertEquals(2 * pad.getHeight(), pad.getWidth());
        stroke(pad, 20, 20, 60, 40, 100, 60, 140, 80);
        stroke(pad, 30, 90, 200, 90);
        Canvas drawn = ReflectionHelpers.getField(pad, "cacheCanvas");
        assertEquals(2, shadowOf(drawn).getPathPaintHistoryCount()); // each finished stroke stays on the picture

        app.click("btn_nv_save");
        String call = StandInServer.lastCall("uploadSignImg");
        byte[] jpeg = Base64.decode(new JSONObject(call.substring(call.indexOf('{'))).getString("signImg"));
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, sent.getWidth());
        assertEquals(100, sent.getHeight());
        assertEquals("Signature saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/OAapp/upload/sign/USER0001/image.jpg", shadowOf(screen).getResultIntent().getStringExtra("signImagePath"));
    }
}
