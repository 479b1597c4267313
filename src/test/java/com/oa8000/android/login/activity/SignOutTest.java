/*
 * Robolectric tests of signing out, from the home page's back key or the settings screen. Both ask
 * through a dialog, end on LoginActivity, clear App.LOGIN and send a logout call. Cancelling the
 * dialog keeps the user signed in. Each sign-out test records the server call count before acting,
 * and signedOutSince looks only at later calls.
 */
package com.oa8000.android.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing out (the home page's back key, the settings' sign-out) ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void backOnTheHomePageSignsOutToTheLoginScreen() throws Exception {
        AppDriver app = new AppDriver().signIn();
        HomePageNewActivity home = (HomePageNewActivity) app.top();
        int before = StandInServer.calls().size();
        // The back key shows a confirm dialog, and its ok button performs the sign-out.
        app.back().click("btn_dialog_ok").settle(1000);
        assertEquals(LoginActivity.class, app.top().getClass());
        // The home page is finished, not merely covered by the login screen.
        assertTrue(home.isFinishing());
        assertFalse(App.LOGIN);
        assertTrue(signedOutSince(before));
    }

    @Test
    public void cancelKeepsTheUserSignedIn() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.back().click("btn_dialog_cancel");
        assertEquals(HomePageNewActivity.class, app.top().getClass());
        assertTrue(App.LOGIN);
    }

    @Test
    public void settingsSignOutEndsOnTheLoginScreen() throws Exception {
        AppDriver app = new AppDriver().signIn();
        int before = StandInServer.calls().size();
        app.tapHomeItem("phoneSetting");
        app.settle(1000);
        assertEquals(SettingActivity.class, app.top().getClass());
        app.click("log_out_layout").click("btn_dialog_ok").settle(1000);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertTrue(signedOutSince(before));
        assertFalse(App.LOGIN);
    }

    /**
     * Joins the calls made since the baseline into one string and looks for "logout {", the
     * recorded "name {json}" form, so an earlier test's logout cannot count.
     */
    private static boolean signedOutSince(int before) {
        return StandInServer.calls().subList(before, StandInServer.calls().size()).toString().contains("logout {");
    }
}
