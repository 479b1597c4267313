/*
 * Tests of the branch screen that approving trace T1001 opens. approve saves the opinion, and the
 * user then picks which next step receives it. The tests cover a send with a chosen step and the
 * checks that stop a send with no step or with a step that lacks people. They also check that a
 * handler picked for one step stays with that step's row after the list scrolls away and back.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceBranchCommonActivityTest {

    @Test
    public void agreeOnABranchSendsTheChosenStep() throws Exception {
        AppDriver app = open("T1001", 2);
        approve(app);
        // The opinion is saved first with state 0 and the text Agreed; the branch screen then
        // opens on top for the step choice.
        assertTrue(StandInServer.lastCall("saveTraceMind").contains("\"traceInstanceIndexId\": \"T1001\", \"state\": \"0\", \"traceMind\": \"Agreed\""));
        assertEquals(TraceBranchCommonActivity.class, app.top().getClass());
        tapRow(app, "trace_branch_list_view", 0, "select_step_layout");
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        // The chosen step travels inside a nested JSON string, hence the escaped quotes around
        // PD01, the step of row 0.
        assertTrue(StandInServer.lastCall("saveTraceMindByStep").contains("\\\"tracePathDetailId\\\":\\\"PD01\\\""));
        assertEquals("Sent to the chosen steps.", toast());
        assertTrue(app.top().getClass() != TraceDetailActivity.class);
    }

    @Test
    public void aBranchIsNotSentWithoutItsStepOrItsPeople() throws Exception {
        AppDriver app = open("T1001", 2);
        approve(app);
        // Counted before the attempts, so the final check proves that neither refused confirm sent
        // a request.
        long sent = StandInServer.count("saveTraceMindByStep");
        later();
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectStep), toast());
        tapRow(app, "trace_branch_list_view", 1, "select_step_layout"); // "General manager" needs its people
        later();
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), toast());
        assertEquals(sent, StandInServer.count("saveTraceMindByStep"));
        assertEquals(TraceBranchCommonActivity.class, app.top().getClass());
    }

    @Test
    public void aChosenHandlerStaysWithItsStepWhenTheListScrolls() throws Exception {
        AppDriver app = open("T1001", 2);
        app.click("right_part");
        page(app, "Agreed, to one office"); // twelve steps, each with its handlers
        app.click("btn_dialog_ok");
        tapRow(app, "trace_branch_list_view", 0, "select_step_layout");
        pick(app, "selected_user_layout", 0); // Li Na for "Office 1"
        ListView list = (ListView) app.view("trace_branch_list_view");
        // Each drag runs from 90% to 10% of the list height through its middle. A loop stops after
        // five drags or once row 11, the twelfth and last step, is visible.
        float x = list.getWidth() / 2f, h = list.getHeight();
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < 11; i++) { // a finger drags the list up to its last step
            app.draw("trace_branch_list_view", x, h * 0.9f, x, h * 0.5f, x, h * 0.1f);
        }
        // With the first rows scrolled away, no drawn row may show the handler picked for Office
        // 1; a reused row view that kept it would fail here.
        assertFalse(texts(list), texts(list).contains("Li Na"));
        for (int i = 0; i < 5 && list.getFirstVisiblePosition() > 0; i++) { // and back down to the first
            app.draw("trace_branch_list_view", x, h * 0.1f, x, h * 0.5f, x, h * 0.9f);
        }
        // Back at the top, the first drawn row again shows its step, role and picked handler,
        // joined with bars by texts.
        assertEquals("|Office 1|Handler|Li Na|", texts(list.getChildAt(0)));
    }
}
