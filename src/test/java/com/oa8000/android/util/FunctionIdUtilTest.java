package com.oa8000.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionIdUtilTest {

    @Test
    public void theHomePageAsksTheServerForTheRightsOfItsFunctionId() throws Exception {
        // only this sign-in's calls: late background work of earlier tests in the same JVM may follow
        int from = StandInServer.calls().size();
        AppDriver app = new AppDriver().signIn();
        // In this environment the attribute resolves to the version-7 string.
        String id = FunctionIdUtil.getFuctionId(R.attr.allSendAndReceive, app.top());
        assertEquals(app.top().getString(R.string.allSendAndReceive7), id);
        // The id may list several segments separated by semicolons, and the parent id is the first
        // one, or the whole id if there is no semicolon.
        String childButtons = "\"parentId\": \"" + id.split(";")[0] + "\"";
        // Waits up to 10 s, because the child-button request can arrive after sign-in returns.
        app.settleUntil(() -> ownCalls(from).stream().anyMatch(c -> c.startsWith("getChildBtnRankList ") && c.contains(childButtons)), 10000);
        List<String> calls = ownCalls(from);
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("getRankFlg ") && c.contains("\"functionIdList\": \"" + id + "\"")));
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("getChildBtnRankList ") && c.contains(childButtons)));
    }

    private static List<String> ownCalls(int from) {
        // The returned sublist is a view of the shared call log that starts at the size recorded
        // before this sign-in.
        return StandInServer.calls().subList(from, StandInServer.calls().size());
    }

    @Test
    public void theServerVersionChoosesTheStyle() {
        Context context = RuntimeEnvironment.getApplication();
        // App.SERVER_FLG is static, and each assertion depends on the value set just before it.
        App.SERVER_FLG = App.SERVER_6;
        assertEquals(context.getString(R.string.meetingFunctionId6), FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, context));
        App.SERVER_FLG = App.SERVER_7;
        assertEquals(context.getString(R.string.meetingFunctionId7), FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, context));
        // This line proves the two strings differ, so the two assertions above show that the flag
        // really changes the result.
        assertNotEquals(context.getString(R.string.meetingFunctionId6), context.getString(R.string.meetingFunctionId7));
    }
}
