/*
 * Calls PermissionManagerUtil directly with two function ids joined by a semicolon and a space,
 * then checks what its callback delivers. Each id must get its own rank flag, and a child-button
 * request must be made for the first id. The menu built from that first id must have four entries.
 * Results arrive from background work, so the test polls the main looper until the callback has
 * run.
 */
package com.oa8000.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oa8000.android.StandInServer;
import com.oa8000.android.common.model.ObjectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerUtilTest {

    /**
     * Set by the callback; the polling loop below stops once this is non-null.
     */
    private HashMap<String, ObjectModel> flags;
    private List<ObjectModel> menus;

    @Test
    public void flagsComeBackPerIdAndTheFirstIdNamesTheMenu() throws Exception {
        StandInServer.start();
        // Records how many calls were logged before this test, so the later search looks only at
        // requests this test made.
        int from = StandInServer.calls().size();
        PermissionManagerUtil util = new PermissionManagerUtil();
        util.setStartInitBottomMenuInterface((rankFlgMap, menuList) -> {
            flags = rankFlgMap;
            menus = menuList;
        });
        util.getRankFlgMap("meetingFunctionId7; meetingNoSuchRight");
        // Runs the pending main-looper work and sleeps 20 ms per round, for at most 250 rounds,
        // which bounds the wait to about five seconds of sleep.
        for (int i = 0; i < 250 && flags == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(flags.get("meetingFunctionId7").isRankFlg());
        assertFalse(flags.get("meetingNoSuchRight").isRankFlg());
        // only this call's requests: late background work of earlier tests in the same JVM may follow
        assertTrue(StandInServer.calls().subList(from, StandInServer.calls().size()).stream()
                .anyMatch(c -> c.startsWith("getChildBtnRankList ") && c.contains("\"parentId\": \"meetingFunctionId7\"")));
        // The size of the menu and the function id of its second entry come from the first id,
        // meetingFunctionId7.
        assertEquals(4, menus.size());
        assertEquals("FUNCMeeting01002", menus.get(1).getFunctionId());
    }
}
