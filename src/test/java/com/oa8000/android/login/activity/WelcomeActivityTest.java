package com.oa8000.android.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.activity.HomePageNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private int port;

    @Before
    public void setUp() throws Exception {
        port = StandInServer.start();
    }

    @Test
    public void withoutARememberedSignInTheLoginScreenFollows() throws Exception {
        // other tests' background work may still call the server: count only sign-in calls
        String before = StandInServer.lastCall("loginV8");
        AppDriver app = new AppDriver().start(WelcomeActivity.class, null);
        assertEquals(WelcomeActivity.class, app.top().getClass());
        assertEquals(LoginActivity.class, await(app, LoginActivity.class).getClass());
        assertSame(before, StandInServer.lastCall("loginV8"));
    }

    @Test
    public void aRememberedSignInGoesStraightToTheHomePage() throws Exception {
        remember("123456");
        AppDriver app = new AppDriver().start(WelcomeActivity.class, null);
        assertEquals(HomePageNewActivity.class, await(app, HomePageNewActivity.class).getClass());
        assertTrue(StandInServer.lastCall("loginV8").contains("\"pwd\": \"123456\""));
    }

    @Test
    public void aRefusedRememberedSignInFallsBackToTheLoginScreen() throws Exception {
        remember("123456");
        // the password was changed since: the stand-in refuses the remembered one
        RuntimeEnvironment.getApplication().getSharedPreferences("loginFile", Context.MODE_PRIVATE).edit().putString("passwordStr", "changed").commit();
        AppDriver app = new AppDriver().start(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class, await(app, LoginActivity.class).getClass());
        assertTrue(StandInServer.lastCall("loginV8").contains("\"pwd\": \"changed\""));
    }

    /** The welcome screen moves on after 3 s (and a sign-in): waits for the screen, at most 15 s. */
    static Activity await(AppDriver app, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 15 && app.top().getClass() != screen; i++) {
            app.settle(1000);
        }
        return app.top();
    }

    /** Signs in on the login screen with "remember password" on, as the user does before the next start. */
    private void remember(String password) throws Exception {
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        app.type("et_oaServer", "127.0.0.1:" + port).type("et_oaNum", "admin").type("et_oaPwd", password);
        app.click("remember_password").click("btn_login").settle(2000);
    }
}
