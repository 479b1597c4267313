/*
 * Checks the settings screen: font size, cache clearing, the about page, skin and language. The
 * language field is captured when the test instance is built, and restore puts it back after each
 * test along with the small font and blue skin. These are static App fields, so changes would
 * otherwise carry into later tests in the same JVM. pick waits out the screen's double-tap guard,
 * opens a row's popup and chooses an entry; setting reads an int from the settingFile preferences.
 * Skin and language changes must sign out through the start screen to LoginActivity, checked by
 * the logout call and by waiting for the login screen.
 */
package com.oa8000.android.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Read when the test instance is built, before any test changes it, so restore can put it
     * back.
     */
    private final String language = App.LANGUAGE_CURRENT;

    @After
    public void restore() {
        App.FONT_SIZE_INDEX = App.FONT_SMALL;
        App.SKIN_INDEX = App.SKIN_BLUE;
        App.LANGUAGE_CURRENT = language;
    }

    private static void pick(AppDriver app, String row, int position) throws Exception {
        Thread.sleep(1100); // settings ignore a second tap within a second
        app.click(row).item("popu_jar_list_view", position);
    }

    private static int setting(AppDriver app, String key) {
        // -1 stands for a key that was never written, so a missing value fails the assertions
        // instead of matching a real index.
        return app.top().getSharedPreferences("settingFile", Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void fontSizeCacheAboutAndSkin() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SettingActivity.class, null);
        // Recorded before the change so the larger font can be compared against it.
        float titleSize = ((TextView) app.view("module_name")).getTextSize();
        pick(app, "change_font_layout", 1);
        // the screen is built anew in the large font
        assertEquals(SettingActivity.class, app.top().getClass());
        assertTrue(((TextView) app.view("module_name")).getTextSize() > titleSize);
        assertEquals("Large", ((TextView) app.view("change_font_text")).getText().toString());
        // Entry 1 of the font popup must be stored under the literal key App.FONT_SIZE_INDEX.
        assertEquals(1, setting(app, "App.FONT_SIZE_INDEX"));

        // A marker value is placed in the Calendar preferences so the cache clearing can be seen
        // to remove it.
        app.top().getSharedPreferences("Calendar", Context.MODE_PRIVATE).edit().putString("lastSync", "2024-06-01").commit();
        // The wait clears the one-second tap guard before the next row is tapped; the same holds
        // before the about row.
        Thread.sleep(1100);
        app.click("clear_local_layout").click("btn_dialog_ok").settle(2000);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(false, app.top().getSharedPreferences("Calendar", Context.MODE_PRIVATE).contains("lastSync"));

        Thread.sleep(1100);
        app.click("about_info_layout");
        assertEquals(AboutActivity.class, app.top().getClass());
        assertEquals(true, ((TextView) app.view("about_version_code")).getText().toString().startsWith("Version "));
        app.back();

        // a new skin takes effect after signing in again: confirming signs out to the start screen
        int before = StandInServer.calls().size();
        pick(app, "change_skin_layout", 1);
        assertEquals(1, setting(app, "App.SKIN_INDEX"));
        app.click("btn_dialog_ok").settle(2000);
        // Only the calls made after the skin change are joined and searched for a logout request.
        assertEquals(true, String.join("\n", StandInServer.calls().subList(before, StandInServer.calls().size())).contains("logout {"));
        app.settleUntil(() -> app.top() instanceof LoginActivity, 5000); // the start screen leads there after 3 s
        assertEquals(LoginActivity.class, app.top().getClass());
        // signed in again, the screens' title bars are grey
        app.signIn().start(SettingActivity.class, null);
        int title = ((ColorDrawable) app.view("navigation").getBackground()).getColor();
        // Equal red, green and blue channels mean grey, whatever the shade.
        assertTrue(Color.red(title) == Color.green(title) && Color.green(title) == Color.blue(title));
        // so is chat's, with the same large title
        float titleLarge = ((TextView) app.view("module_name")).getTextSize();
        app.start(ChatMainActivity.class, null);
        // Chat's title bar is the parent of left_part_layout and must have the same colour as the
        // settings bar.
        assertEquals(title, ((ColorDrawable) ((View) app.view("left_part_layout").getParent()).getBackground()).getColor());
        // A delta of 0 demands the exact size, showing the large font still applies after signing
        // in again.
        assertEquals(titleLarge, ((TextView) app.view("module_name")).getTextSize(), 0f);
    }

    @Test
    public void languageSwitchSignsOutInTheNewLanguage() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SettingActivity.class, null);
        pick(app, "change_language_layout", 2);
        // The language field changes as soon as entry 2 is picked, before the dialog is confirmed.
        assertEquals("en", App.LANGUAGE_CURRENT);
        assertEquals("Switch the language?", ((TextView) app.view("txt_dialog_message")).getText().toString());
        app.click("btn_dialog_ok").settle(2000);
        app.settleUntil(() -> app.top() instanceof LoginActivity, 5000); // the start screen leads there after 3 s
        assertEquals(LoginActivity.class, app.top().getClass());
    }
}
