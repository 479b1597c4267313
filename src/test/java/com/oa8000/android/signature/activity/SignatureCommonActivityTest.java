/*
 * A Robolectric test that walks from a waiting workflow's detail screen into the signature pad,
 * draws two strokes and saves. It then checks the uploaded picture, the toast, the result returned
 * to the caller and the JavaScript sent back into the detail's form page. moreEntry waits on the
 * main looper before opening the "more" panel, so the panel's guard against a double tap lets the
 * click through. Before the pad opens, the detail needs an answer from the page alert and its
 * three data callbacks, which the test supplies by hand.
 */
package com.oa8000.android.signature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.trace.activity.TraceDetailActivity;
import com.oa8000.android.trace.activity.TracePage;
import com.oa8000.android.util.Base64;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Drawing a signature and saving it: the picture goes to the server, its path back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SignatureCommonActivityTest {

    /** Opens the detail's "more" panel and taps the entry with this title. */
    private static void moreEntry(AppDriver app, String title) throws InterruptedException {
        // Advances the main looper's clock by one simulated second rather than sleeping for real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap
        app.click("trace_bottom_more_operate");
        app.tap(title);
    }

    @Test
    public void aDrawnSignatureIsUploadedAndItsPathHandedBack() throws Exception {
        // the waiting workflow T1002 offers a signature: its "more" entry asks the form page for its data first
        AppDriver app = new AppDriver().signIn();
        TracePage.openFromList(app, null, "T1002");
        TraceDetailActivity detail = (TraceDetailActivity) app.top();
        WebView web = TracePage.web(app, "trace_webview");
        TracePage.loaded(app, web);
        moreEntry(app, app.top().getString(R.string.traceSignature));
        // The page reports success first. The three callbacks below then receive empty table data,
        // an empty list and an empty opinion, and only after the settle does the pad screen open.
        TracePage.alert(app, web, "SUCCESSED");
        detail.getMainTableData("{}");
        detail.getListTableData("[]");
        detail.getTraceMindData("");
        app.settle(1000);
        assertEquals(SignatureCommonActivity.class, app.top().getClass());
        Activity screen = app.top();
        View pad = ((FrameLayout) app.view("tablet_view")).getChildAt(0);
        // The pad is laid out twice as wide as it is tall, which matches the 200 by 100 picture
        // checked after the upload.
        assertEquals(2 * pad.getHeight(), pad.getWidth());
        // Coordinates come in x, y pairs: the first stroke has four points and the second has two.
        app.draw("tablet_view", 20, 20, 60, 40, 100, 60, 140, 80);
        app.draw("tablet_view", 30, 90, 200, 90);
        // Reads the pad's private cacheCanvas by reflection. The shadow canvas counts drawn paths,
        // so two strokes give 2.
        Canvas drawn = ReflectionHelpers.getField(pad, "cacheCanvas");
        assertEquals(2, shadowOf(drawn).getPathPaintHistoryCount()); // each finished stroke stays on the picture

        app.click("btn_nv_save");
        String call = StandInServer.lastCall("uploadSignImg");
        // Skips the call's text up to the first brace, parses the JSON body and decodes signImg
        // with the app's own Base64 to get the JPEG bytes.
        byte[] jpeg = Base64.decode(new JSONObject(call.substring(call.indexOf('{'))).getString("signImg"));
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, sent.getWidth());
        assertEquals(100, sent.getHeight());
        assertEquals("Signature saved", ShadowToast.getTextOfLatestToast());
        // Saving finishes the pad with RESULT_OK and hands back the server's path in the
        // signImagePath extra.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("/OAapp/upload/sign/USER0001/image.jpg", shadowOf(screen).getResultIntent().getStringExtra("signImagePath"));
        app.settle(1000);
        // After the settle, the detail passes that same path into the form page through
        // writeTraceForPhone.
        assertEquals("javascript:writeTraceForPhone('/OAapp/upload/sign/USER0001/image.jpg');", TracePage.lastJs(web));
    }
}
