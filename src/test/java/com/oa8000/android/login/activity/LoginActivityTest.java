package com.oa8000.android.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.homepage.activity.HomePageNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test's port; every server address typed below is built from it.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        port = StandInServer.start();
    }

    /**
     * Returns after 2 s without checking the outcome; the callers assert which screen is on top.
     */
    private AppDriver login(String server, String account, String password, boolean remember) throws Exception {
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        app.type("et_oaServer", server).type("et_oaNum", account).type("et_oaPwd", password);
        if (remember) {
            app.click("remember_password");
        }
        app.click("btn_login");
        app.settle(2000);
        return app;
    }

    @Test
    public void signInReachesTheHomePageAndKeepsTheSession() throws Exception {
        AppDriver app = login("127.0.0.1:" + port, "admin", "123456", false);
        assertEquals(HomePageNewActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("loginV8").contains("\"loginId\": \"admin\""));
        // "App.LOGIN_S_ID" is the literal preference key, not a field reference.
        String session = app.top().getSharedPreferences("configFile", Context.MODE_PRIVATE).getString("App.LOGIN_S_ID", "");
        assertEquals("S-admin-0001", session);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        AppDriver app = login("127.0.0.1:" + port, "admin", "nope", false);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreCaughtOnTheScreen() throws Exception {
        long before = StandInServer.count("loginV8");
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        // Fields are checked in the order server, account, password, and the first empty one
        // decides the toast.
        app.type("et_oaServer", "").type("et_oaNum", "admin").type("et_oaPwd", "123456").click("btn_login");
        assertEquals("Please enter the server address", ShadowToast.getTextOfLatestToast());
        app.type("et_oaServer", "127.0.0.1:" + port).type("et_oaNum", "").click("btn_login");
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        app.type("et_oaNum", "admin").type("et_oaPwd", "").click("btn_login");
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StandInServer.count("loginV8")); // nothing was sent (an earlier test's chat poll may still call)
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void httpsSwitchChoosesHttpsUnlessTheAddressNamesItsProtocol() throws Exception {
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        app.type("et_oaServer", "127.0.0.1:" + port).type("et_oaNum", "admin").type("et_oaPwd", "123456");
        app.click("remember_https").click("btn_login").settle(1000);
        assertEquals("https://127.0.0.1:" + port, App.BASE_DOMAIN);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        app.type("et_oaServer", "http://127.0.0.1:" + port).click("btn_login").settle(2000);
        assertEquals("http://127.0.0.1:" + port, App.BASE_DOMAIN);
        assertEquals(HomePageNewActivity.class, app.top().getClass());
    }

    @Test
    public void rememberedAccountsArePickedAndDeletedFromTheDropDown() throws Exception {
        login("127.0.0.1:" + port, "admin", "123456", true);
        login("localhost:" + port, "admin", "123456", false); // the box stays ticked from the last sign-in
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        // The fields are cleared so that picking an entry can be seen to fill all three.
        app.type("et_oaServer", "").type("et_oaNum", "").type("et_oaPwd", "");
        app.click("ip_onclick_layout");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(app.id("popu_jar_list_view"));
        assertEquals(2, list.getAdapter().getCount());
        // The stored order of servers is not fixed, so the localhost row is looked up.
        int local = list.getAdapter().getItem(0).equals("localhost:" + port) ? 0 : 1;

        list.performItemClick(null, local, local);
        assertFalse(popup.isShowing());
        assertEquals("localhost:" + port, ((TextView) app.view("et_oaServer")).getText().toString());
        assertEquals("admin", ((TextView) app.view("et_oaNum")).getText().toString());
        assertEquals("123456", ((TextView) app.view("et_oaPwd")).getText().toString());

        // Deleting through a fresh row view removes the entry from the adapter and the server's
        // saved password.
        list.getAdapter().getView(local, null, list).findViewById(app.id("delete_layout")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("127.0.0.1:" + port, list.getAdapter().getItem(0));
        Context context = RuntimeEnvironment.getApplication();
        // Only the deleted server's password is gone; the other server keeps its own.
        assertNull(context.getSharedPreferences("localhost:" + port, Context.MODE_PRIVATE).getString("admin", null));
        assertEquals("123456", context.getSharedPreferences("127.0.0.1:" + port, Context.MODE_PRIVATE).getString("admin", null));
    }

    @Test
    public void aDeletedServerIsNotRememberedAgain() throws Exception {
        login("127.0.0.1:" + port, "admin", "123456", true);
        login("localhost:" + port, "admin", "123456", false); // the box stays ticked from the last sign-in
        AppDriver app = new AppDriver().start(LoginActivity.class, null);
        app.click("ip_onclick_layout");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(app.id("popu_jar_list_view"));
        int local = list.getAdapter().getItem(0).equals("localhost:" + port) ? 0 : 1;
        list.getAdapter().getView(local, null, list).findViewById(app.id("delete_layout")).performClick();
        Context context = RuntimeEnvironment.getApplication();
        // The stored server set keeps only the remaining address, so the deleted one does not come
        // back.
        assertEquals(Collections.singleton("127.0.0.1:" + port),
                context.getSharedPreferences("memoryFile", Context.MODE_PRIVATE).getStringSet("ipSet", null));
    }
}
