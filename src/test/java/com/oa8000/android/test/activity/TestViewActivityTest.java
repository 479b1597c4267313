package com.oa8000.android.test.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestViewActivityTest {

    private static String shown(AppDriver app) {
        return ((TextView) app.view("module_name")).getText() + " " + shadowOf((WebView) app.view("web_view")).getLastLoadedUrl();
    }

    /** A web module opens its page on the signed-in server, from a home page entry or from the sign-in's module list. */
    @Test
    public void webModulesShowTheirPageOnTheServer() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // as the home page's html_ entry passes it
        app.start(TestViewActivity.class, new Intent().putExtra("modelCount", 1111).putExtra("testTitle", "Canteen menu")
                .putExtra("singleUrl", "OAapp/web/canteen.html"));
        assertEquals("Canteen menu " + App.BASE_DOMAIN + "/OAapp/web/canteen.html", shown(app));
        // as the menu passes the second module of the sign-in's list ("title_path")
        app.start(TestViewActivity.class, new Intent().putExtra("modelCount", 1));
        assertEquals("Staff handbook " + App.BASE_DOMAIN + "/OAapp/web/handbook.html", shown(app));
    }
}
