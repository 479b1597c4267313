/*
 * Checks that counter-signing from a cooperation's detail screen turns the people picked in
 * TraceCooperateCounterSignActivity into a saveChartWindow script on the detail page's chart.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.menu.model.MainBottomModel;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateCounterSignActivityTest {

    /** Counter-sign: the chosen people go to the page's chart as a counter-sign step (type 3). */
    @Test
    public void counterSignersGoToTheChartAsACounterSignStep() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);
        TraceCooperateDetailActivity detail = (TraceCooperateDetailActivity) app.top();
        // the detail's operation dispatch, as its menu entry calls it
        detail.moreOperation(new MainBottomModel(detail.getString(R.string.traceCooperateCounterSign), R.drawable.trace_agree));
        app.settle(1000);
        assertEquals(TraceCooperateCounterSignActivity.class, app.top().getClass());
        // Confirming before anyone is picked shows the choose-a-person toast instead of finishing.
        app.click("sure_layout");
        assertEquals(app.top().getString(R.string.tracePleaseSectTracePerson), ShadowToast.getTextOfLatestToast());
        app.click("lativeLayout4");
        // Picker rows 1 and 2 are users U005 and U002. The script below joins them as
        // ';U005;U002;', with a semicolon at each end.
        TracePage.pickPeople(app, 1, 2);
        app.click("sure_layout");
        app.click("btn_dialog_ok");

        // After confirming, the counter-sign screen closes and the script goes into the detail's
        // own web view.
        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
        assertEquals("javascript:saveChartWindow('3',';U005;U002;');", TracePage.lastJs(web));
    }
}
