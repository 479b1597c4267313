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
public class TraceSpecifiedCommonActivityTest {

    @Test
    public void aSpecifiedStepOffersOnlyItsPeople() throws Exception {
        AppDriver app = open("T1011", 2);
        approve(app);
        assertEquals(TraceSpecifiedCommonActivity.class, app.top().getClass());
        later();
        app.click("lativeLayout4");
        app.settleUntil(() -> ((ListView) app.view("wait_selected_per_list")).getCount() == 2, 5000); // the people come in
        // The request lists the step's candidate ids wrapped in semicolons, and the two ids match
        // the two rows the list shows.
        assertTrue(StandInServer.lastCall("getUserAryFromUserIdList").contains("\"selectedIdList\": \";USER0003;USER0004;\""));
        assertEquals(2, ((ListView) app.view("wait_selected_per_list")).getCount());
        // Row index 1 is the second candidate, so the save below has to carry USER0004 rather than
        // USER0003.
        app.item("wait_selected_per_list", 1);
        later();
        app.click("right_part");
        later();
        app.click("sure_layout").click("btn_dialog_ok");
        assertTrue(StandInServer.lastCall("saveTraceMindByUser").contains("\"traceInstanceIndexId\": \"T1011\", \"traceMind\": \"Agreed\", \"selectUserId\": \"USER0004\""));
        assertEquals("Sent to the chosen people.", toast());
    }
}
