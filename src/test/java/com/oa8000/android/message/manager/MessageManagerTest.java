package com.oa8000.android.message.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.App;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /** Archiving has no menu entry on screen; the list's and the detail's archive tasks call this. */
    @Test
    public void archiveSendsTheIdsAndTheTypeAndARefusalGivesNull() throws Exception {
        StandInServer.start();
        // App.info is cleared first, so the later check sees only the text set by the refused
        // call.
        App.info = null;

        // An accepted call returns "success", and the ids are sent with their semicolons as
        // passed.
        assertEquals("success", new MessageManager().archiveMsg("MsgInfo001;MsgInfo002;", 1, "1"));
        String call = StandInServer.lastCall("archiveMsg");
        assertTrue(call, call.contains("\"msgIdList\": \"MsgInfo001;MsgInfo002;\"") && call.contains("\"msgType\": \"1\""));

        // For a refused id the call returns null and leaves the server's message in App.info.
        assertNull(new MessageManager().archiveMsg("MsgInfo004;", 1, "1"));
        assertEquals("System messages cannot be archived.", App.info);
    }
}
