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
        // The request is sent when the screen opens, so it can be checked before the rows arrive.
        assertTrue(StandInServer.lastCall("getHandleHistoryShow").contains("T0601"));
        ListView list = (ListView) app.view("record_listview");
        app.settleUntil(() -> texts(list).contains("Catering ordered."), 5000); // the undertakers come in
        // Child 0 is the summary header, which joins all undertaker names with semicolons.
        assertEquals("All undertakers: Li Na; Wang Fang", ((TextView) list.getChildAt(0).findViewById(app.id("all_person_txetview"))).getText().toString());
        // Children 2 and 3 are the two undertaker rows, whose fields appear joined by '|'; child 1
        // sits between the header and the first row.
        assertTrue(texts(list.getChildAt(2)).contains("Li Na| [Finance]|2024-05-15 10:12|Hall booked for June 20."));
        assertTrue(texts(list.getChildAt(3)).contains("Wang Fang| [Finance]|2024-05-15 16:40|Catering ordered."));
        app.draw("record_listview", 100, 300, 100, 200, 100, 100, 100, 10); // a finger drags the list up
        assertEquals(app.view("reply_location_top"), app.view("reply_title_bar").getParent()); // the tab bar stays at the top
    }
}
