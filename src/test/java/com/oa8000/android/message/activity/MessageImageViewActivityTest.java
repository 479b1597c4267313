/*
 * Opens the picture of a message in the user-defined module msg_11 in the full-screen viewer. It
 * checks that the viewer gets the picture URL, shows its navigation bar after a tap on the main
 * area, and goes back to the detail from its return button.
 */
package com.oa8000.android.message.activity;

import static com.oa8000.android.message.activity.MessageShowListTest.openFromHome;
import static com.oa8000.android.message.activity.MessageShowListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.oa8000.android.AppDriver;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageImageViewActivityTest {

    @Test
    public void theNewsPictureOpensFullScreenAndBackReturns() throws Exception {
        AppDriver app = openFromHome("msg_11");
        app.item("message_show_list", 1);
        app.settle(2000);
        // The picture layout is shown only when the message carries a news picture, and row 1 of
        // this module is expected to have one.
        assertEquals(View.VISIBLE, app.view("img_news_layout").getVisibility());

        app.click("img_news_view");
        assertEquals(MessageImageViewActivity.class, app.top().getClass());
        assertTrue(app.top().getIntent().getStringExtra("url").endsWith("/OAapp/files/newsletter.png"));
        assertEquals(app.top().getString(R.string.commonPreview), text(app, "tv_navigation_second"));
        // The viewer starts with its navigation hidden, and one tap on the main area shows it.
        assertEquals(View.INVISIBLE, app.view("navigation").getVisibility());
        app.click("div_main");
        assertEquals(View.VISIBLE, app.view("navigation").getVisibility());

        app.click("return_layout");
        assertEquals(MessageDetailActivity.class, app.top().getClass());
    }
}
