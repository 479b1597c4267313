/*
 * Robolectric tests that drive the change-password form through AppDriver and check two things:
 * the toast each submit shows, and what StandInServer records. openForm signs in, opens the
 * settings screen and taps into the form. submit fills the three fields in order, taps the
 * top-right action and returns the latest toast text. The tests cover three cases: a change the
 * server accepts, which ends on the login screen; a current password the server refuses; and the
 * form's own checks, which stop the request from being sent.
 */
package com.oa8000.android.setting.activity;

import static org.junit.Assert.assertEquals;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingModifyPsActivityTest {

    /** Settings → change password (the server grants the right) → the form. */
    private static AppDriver openForm() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SettingActivity.class, null);
        app.click("modify_ps_layout");
        // Fails here if the tap did not reach the form, so the later tests never blame the form
        // for a navigation problem.
        assertEquals(SettingModifyPsActivity.class, app.top().getClass());
        return app;
    }

    private static String submit(AppDriver app, String current, String fresh, String again) throws Exception {
        app.type("current_ps", current).type("new_ps", fresh).type("confirm_ps", again).click("right_part");
        // ShadowToast keeps the most recent toast, so a submit that showed no toast would return
        // the text of an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theRightCurrentPasswordChangesItAndSignsOut() throws Exception {
        AppDriver app = openForm();
        assertEquals("Password changed, please sign in again", submit(app, "123456", "n3w-pass", "n3w-pass"));
        // The recorded call is matched as a substring with its exact spacing and key order, so
        // this check depends on how StandInServer writes out parameters.
        assertEquals(true, StandInServer.lastCall("updateUserPassword").contains("\"oldPwd\": \"123456\", \"newPwd\": \"n3w-pass\""));
        // Lets the delayed move to the login screen run. The modifyPs extra defaults to false, so
        // only an intent that carries true passes.
        app.settle(1000);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(true, app.top().getIntent().getBooleanExtra("modifyPs", false));
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessage() throws Exception {
        AppDriver app = openForm();
        assertEquals("The current password is wrong", submit(app, "654321", "n3w-pass", "n3w-pass"));
        assertEquals(SettingModifyPsActivity.class, app.top().getClass());
    }

    @Test
    public void emptyOrDifferingFieldsAreCaughtAndNothingIsSent() throws Exception {
        AppDriver app = openForm();
        // Calls are counted first, so the check at the end searches only the calls made by these
        // four submissions.
        int before = StandInServer.calls().size();
        // Each case breaks one thing while the fields checked before it are filled. For example,
        // the second case has a current password, so the message names the empty new password.
        assertEquals("Enter the current password", submit(app, "", "a", "a"));
        assertEquals("Enter a new password", submit(app, "123456", "", "a"));
        assertEquals("Enter the new password again", submit(app, "123456", "a", ""));
        assertEquals("The new passwords differ", submit(app, "123456", "a", "b"));
        assertEquals(false, String.join("\n", StandInServer.calls().subList(before, StandInServer.calls().size())).contains("updateUserPassword"));
    }
}
