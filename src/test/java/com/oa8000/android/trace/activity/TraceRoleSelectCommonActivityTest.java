/*
 * Approving T1006 leads to the role screen. The test checks that two roles are offered, picks the
 * second and checks that the request carries role R02 with the opinion, then checks the toast.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceRoleSelectCommonActivityTest {

    @Test
    public void aRoleStepSendsTheChosenRole() throws Exception {
        AppDriver app = open("T1006", 2);
        approve(app);
        assertEquals(TraceRoleSelectCommonActivity.class, app.top().getClass());
        assertEquals(2, ((ListView) app.view("trace_branch_list_view")).getCount());
        // Row 1 of the branch list maps to role id R02 in the request below.
        app.item("trace_branch_list_view", 1).click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("saveTraceMindByRole").contains("\"traceInstanceIndexId\": \"T1006\", \"traceMind\": \"Agreed\", \"roleId\": \"R02\""));
        assertEquals("Sent in the chosen role.", toast());
    }
}
