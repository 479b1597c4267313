package com.oa8000.android.login.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.oa8000.android.App;
import com.oa8000.android.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        App.info = null;
    }

    @Test
    public void loginReturnsTheUsersDataForTheRightPassword() throws Exception {
        // Ten string arguments are passed by position; only the password differs between the two
        // tests.
        JSONObject json = new LoginService().login("admin", "123456", "EN", "3", "0", "127.0.0.1", "", "", "android", "");
        assertNotNull(json);
        assertEquals("1", json.getString("type"));
        assertNull(App.info);
    }

    @Test
    public void wrongPasswordGivesNullAndTheServersMessage() throws Exception {
        JSONObject json = new LoginService().login("admin", "wrong", "EN", "3", "0", "127.0.0.1", "", "", "android", "");
        assertNull(json);
        assertNotNull(App.info);
        assertEquals(true, StandInServer.lastCall("loginV8").contains("\"pwd\": \"wrong\""));
    }
}
