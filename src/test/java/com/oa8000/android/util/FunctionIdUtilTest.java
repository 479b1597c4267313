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

@RunWith(RobolectricTestRunner.class)
public class FunctionIdUtilTest {

    @Test
    public void theHomePageAsksTheServerForTheRightsOfItsFunctionId() throws Exception {
        AppDriver app = new AppDriver().signIn();
        String id = FunctionIdUtil.getFuctionId(R.attr.allSendAndReceive, app.top());
        assertEquals(app.top().getString(R.string.allSendAndReceive7), id);
        assertTrue(StandInServer.lastCall("getRankFlg").contains("\"functionIdList\": \"" + id + "\""));
        assertTrue(StandInServer.lastCall("getChildBtnRankList").contains("\"parentId\": \"" + id.split(";")[0] + "\""));
    }

    @Test
    public void theServerVersionChoosesTheStyle() {
        Context context = RuntimeEnvironment.getApplication();
        App.SERVER_FLG = App.SERVER_6;
        assertEquals(context.getString(R.string.meetingFunctionId6), FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, context));
        App.SERVER_FLG = App.SERVER_7;
        assertEquals(context.getString(R.string.meetingFunctionId7), FunctionIdUtil.getFuctionId(R.attr.meetingFunctionId, context));
        assertNotEquals(context.getString(R.string.meetingFunctionId6), context.getString(R.string.meetingFunctionId7));
    }
}
