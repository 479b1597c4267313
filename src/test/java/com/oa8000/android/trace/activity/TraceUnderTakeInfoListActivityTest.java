package com.oa8000.android.trace.activity;

import static com.oa8000.android.trace.activity.TraceDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceUnderTakeInfoListActivityTest {

    @Test
    public void theUndertakersAndTheirNotesAreListed() throws Exception {
        AppDriver app = open("T0601", 5);
        more(app, app.top().getString(R.string.traceUnderTakeInfo));
        assertEquals(TraceUnderTakeInfoListActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getHandleHistoryShow").contains("T0601"));
        later();
        ListView list = (ListView) app.view("record_listview");
        System.out.println("LIST " + list.getCount() + " " + list.getChildCount() + " " + list.getAdapter().getItem(1) + " " + ((TextView) list.getChildAt(0).findViewById(app.id("all_person_txetview"))).getText());
    }
}
