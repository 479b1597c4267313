/*
 * Opens the process view of T1001 through the more menu and checks the URL its page loads.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.oa8000.android.AppDriver;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceProcessViewActivityTest {

    @Test
    public void theProcessPageOfTheRecordIsShown() throws Exception {
        AppDriver app = open("T1001", 2);
        more(app, app.top().getString(R.string.traceEditProcess));
        assertEquals(TraceProcessViewActivity.class, app.top().getClass());
        String url = shadowOf((WebView) app.view("trace_webview")).getLastLoadedUrl();
        // endsWith leaves the base address open, but the path and query must match exactly,
        // including parameter order: record id, user info, both flags and the mobile token.
        assertTrue(url, url.endsWith("/OAapp/jsp/trace/httrace0202.jsp?traceInstanceIndexId=T1001&userInfo=S-admin-0001&traceFlg=true&viewFlg=false&mobileToken=R1234"));
    }
}
