package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oa8000.android.AppDriver;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceStepModel;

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
        Activity screen = app.top();
        assertTrue(texts(app.view("trace_list_view")).startsWith("Standard approval|Quick approval|"));
        app.item("trace_list_view", 1).click("btn_dialog_ok");
        assertEquals("P02", shadowOf(screen).getResultIntent().getStringExtra("tracePathId"));
        assertEquals("tracePathChoose", shadowOf(screen).getResultIntent().getStringExtra("activityType"));
    }
}
