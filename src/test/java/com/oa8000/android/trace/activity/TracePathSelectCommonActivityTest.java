/*
 * Exercises the path choice screen as a message screen would open it, with the paths from
 * TraceManager.getTracePathFlg(2) passed as listData. The first test checks that the chosen path
 * comes back in the result intent. The helper turnedWith passes a USER dispatch step through
 * flowDispatchTarget and then turns the screen. The remaining two tests use it to check that a
 * specified-approver step and a countersign step still work after the activity is recreated.
 */
package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceFreeStepModel;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TracePathSelectCommonActivityTest {

    @Test
    public void theChosenPathIsHandedBack() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // a message sent into a workflow: its paths as the message screen fetches and hands them over
        ArrayList<TraceStepModel> paths = new ArrayList<>(new TraceManager(app.top()).getTracePathFlg(2));
        app.start(TracePathSelectCommonActivity.class, new Intent().putParcelableArrayListExtra("listData", paths)
                .putExtra("traceType", 2).putExtra("classType", "msg").putExtra("backBtnHiddenFlg", true));
        // This instance is kept so its result intent can be read after the confirm, whatever
        // screen is on top then.
        Activity screen = app.top();
        assertTrue(texts(app.view("trace_list_view")).startsWith("Standard approval|Quick approval|"));
        // Row 1 is Quick approval, and its id P02 must come back as tracePathId.
        app.item("trace_list_view", 1).click("btn_dialog_ok");
        assertEquals("P02", shadowOf(screen).getResultIntent().getStringExtra("tracePathId"));
        assertEquals("tracePathChoose", shadowOf(screen).getResultIntent().getStringExtra("activityType"));
    }

    /** Opens the path screen with this user step over it, then turns the screen. */
    private static AppDriver turnedWith(TraceFreeStepModel step) throws Exception {
        AppDriver app = new AppDriver().signIn();
        ArrayList<TraceStepModel> paths = new ArrayList<>(new TraceManager(app.top()).getTracePathFlg(2));
        app.start(TracePathSelectCommonActivity.class, new Intent().putParcelableArrayListExtra("listData", paths)
                .putExtra("traceType", 2).putExtra("classType", "msg"));
        ((TracePathSelectCommonActivity) app.top()).flowDispatchTarget("USER", step);
        later();
        app.turn();
        later();
        return app;
    }

    /** The specified-approver step still picks its people and confirms after the screen is turned. */
    @Test
    public void aSpecifiedStepWorksAfterTheScreenIsTurned() throws Exception {
        TraceFreeStepModel step = new TraceFreeStepModel(); // the next step as the server names it
        step.setNextTraceUserList(";USER0003;USER0004;");
        AppDriver app = turnedWith(step);
        // This is the activity after the turn, and its result intent is the one checked below.
        Activity screen = app.top();
        app.click("lativeLayout4");
        // Waits up to 5000 ms until the picker lists the two users named in the step's list.
        app.settleUntil(() -> ((ListView) app.view("wait_selected_per_list")).getCount() == 2, 5000);
        app.item("wait_selected_per_list", 1);
        later();
        app.click("right_part");
        later();
        app.tap(screen.getString(R.string.commonSure)).click("btn_dialog_ok"); // the step's own title bar
        Intent result = shadowOf(screen).getResultIntent();
        // The confirmed pick, row 1, must be among the returned selection ids.
        assertTrue(result.getStringExtra("selectionIdStr").contains("USER0004"));
        Bundle b = result.getBundleExtra("bundle");
        // The step model comes back in the bundle with its user list unchanged, including the
        // leading and trailing semicolons.
        assertEquals(";USER0003;USER0004;", ((TraceFreeStepModel) b.getSerializable("traceFreeStepModel")).getNextTraceUserList());
    }

    /** The countersign step still opens its people picker after the screen is turned. */
    @Test
    public void aCountersignStepOpensItsPickerAfterTheScreenIsTurned() throws Exception {
        TraceFreeStepModel step = new TraceFreeStepModel();
        // With mode 2 and no user list, tapping the row must open SelectPeopleFirstActivity
        // instead of a list on this screen.
        step.setMode(2);
        AppDriver app = turnedWith(step);
        app.click("lativeLayout4");
        assertEquals(SelectPeopleFirstActivity.class, app.top().getClass());
    }
}
