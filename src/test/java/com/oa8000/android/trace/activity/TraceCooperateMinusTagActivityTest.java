/*
 * Checks minus-sign on a cooperation. The detail page is asked for its later steps with subPoint()
 * and answers with an alert. The step chosen on TraceCooperateMinusTagActivity is then sent back
 * to the page as saveSubChart.
 */
package com.oa8000.android.trace.activity;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TraceCooperateMinusTagActivityTest {

    /** Remove signers: the page lists the later steps, the chosen one goes back to the page's chart. */
    @Test
    public void chosenLaterStepIsRemovedFromTheChart() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);

        TracePage.more(app, R.string.traceCooperateMinusSign);
        assertEquals("javascript:subPoint();", TracePage.lastJs(web));
        // The answer is "SUB" followed by ids and names split by a comma, each list separated by
        // semicolons. N3;N4 and Li Na;Wang Fang give two rows, and row 1 maps to N4.
        TracePage.alert(app, web, "SUBN3;N4,Li Na;Wang Fang");
        assertEquals(TraceCooperateMinusTagActivity.class, app.top().getClass());
        assertEquals(2, ((ListView) app.view("trace_branch_list_view")).getCount());
        app.click("sure_layout");
        // Confirming with no row chosen shows this toast.
        assertEquals(app.top().getString(R.string.traceCooperateSelectMinusPerson), ShadowToast.getTextOfLatestToast());
        app.item("trace_branch_list_view", 1);
        app.click("sure_layout");
        app.click("btn_dialog_ok");

        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
        assertEquals("javascript:saveSubChart('N4');", TracePage.lastJs(web));
    }

    @Test
    public void noLaterStepIsReportedAndNothingOpens() throws Exception {
        AppDriver app = new AppDriver();
        WebView web = TracePage.cooperateDetail(app);
        TracePage.more(app, R.string.traceCooperateMinusSign);
        // "SUBnull" means no later step: a toast appears and the minus-sign screen is not opened.
        TracePage.alert(app, web, "SUBnull");
        assertEquals(app.top().getString(R.string.traceSubsequentNodeNotExist), ShadowToast.getTextOfLatestToast());
        assertEquals(TraceCooperateDetailActivity.class, app.top().getClass());
    }
}
