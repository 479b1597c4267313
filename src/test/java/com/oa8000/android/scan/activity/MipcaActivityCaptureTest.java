/*
 * Feeds synthetic camera frames to the QR scan screen. frame builds an NV21 preview image, draws a
 * QR code into it when text is given, and hands it to the shadow camera's preview callback. A
 * blank frame must leave the scanner running with no lookup. A decoded text is sent to the
 * server's QR lookup, and the result screen shows either the server's contact details or the raw
 * text.
 */
package com.oa8000.android.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning a QR code with the camera and showing what the server knows of it. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** Opens the scan screen from the home page's scan entry. */
    private static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // Unlike the other home items, the scan entry is tapped by a fixed id.
        app.tapHomeItem("phoneScan");
        app.settle(1000);
        assertEquals(MipcaActivityCapture.class, app.top().getClass());
        return app;
    }

    /** The camera delivers a preview frame (NV21) showing this text as a QR code, or a blank frame for null. */
    private static void frame(AppDriver app, String text) throws Exception {
        // The camera is read from the activity's private field "camera", so that field name is
        // part of this test.
        Camera camera = ReflectionHelpers.getField(app.top(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma, width*height*3/2 bytes
        // in all. For a 640x480 preview that is 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 carries no colour, and the following fill sets the luma plane to 255, giving
        // a white page.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        if (text != null) {
            // The code takes three quarters of the shorter side, for example 360 pixels on a
            // 640x480 preview.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Dark modules are set to luma 0 and centred. On 640x480 with side 360,
                        // the code starts 60 rows down and 140 columns in.
                        nv21[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                    }
                }
            }
        }
        // Calling the preview callback directly stands for the camera delivering one frame.
        shadowOf(camera).invokePreviewCallback(nv21);
        app.settle(1500);
    }

    private static long lookups() {
        return StandInServer.count("getUserInfoByQrcode");
    }

    @Test
    public void anOfficeCodeOpensWhatTheServerKnowsOfIt() throws Exception {
        AppDriver app = open();
        // Baseline count, so the test can show that the blank frame sends no request.
        long before = lookups();
        frame(app, null); // nothing in view: keeps scanning
        assertEquals(MipcaActivityCapture.class, app.top().getClass());
        assertEquals(before, lookups());

        frame(app, "OA-USER-USER0002");
        // The decoded text is sent whole as uuKey.
        assertTrue(StandInServer.lastCall("getUserInfoByQrcode").contains("\"uuKey\": \"OA-USER-USER0002\""));
        assertEquals(QRcodeDetailActivity.class, app.top().getClass());
        // The server's reply is shown as four lines joined with newlines.
        assertEquals("Li Na\nSales\nMobile 13800000002\nli.na@example.com", ((TextView) app.view("show_content")).getText().toString());
    }

    @Test
    public void aCodeTheServerDoesNotKnowShowsItsText() throws Exception {
        AppDriver app = open();
        // A text the server has no entry for is shown exactly as decoded.
        frame(app, "https://example.com/menu?day=2");
        assertEquals(QRcodeDetailActivity.class, app.top().getClass());
        assertEquals("https://example.com/menu?day=2", ((TextView) app.view("show_content")).getText().toString());
    }
}
