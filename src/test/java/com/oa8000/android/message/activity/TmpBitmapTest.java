package com.oa8000.android.message.activity;
import android.graphics.Bitmap;
import com.oa8000.android.util.BitmapUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TmpBitmapTest {
    @Test public void t() {
        Bitmap b = BitmapUtil.ReadBitmapById(RuntimeEnvironment.getApplication(), "http://127.0.0.1:40999/pic.png", 320, 470);
        System.out.println("BMP " + (b == null ? null : b.getWidth() + "x" + b.getHeight()));
        Bitmap c = BitmapUtil.ReadBitmapById(RuntimeEnvironment.getApplication(), "/tmp/imgsrv/pic.png", 320, 470);
        System.out.println("BMPFILE " + (c == null ? null : c.getWidth() + "x" + c.getHeight()));
    }
}
