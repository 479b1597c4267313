/*
 * Shared helper for the attendance tests: it signs in, taps the home entry whose function id is
 * resolved from R.attr.attendanceLoc, and waits 2 s for the screen to settle.
 */
package com.oa8000.android.hrwork.activity;

import com.oa8000.android.AppDriver;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

/** Opens attendance from the home page's entry. */
final class HrWorkPage {

    private HrWorkPage() {
    }

    static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.attendanceLoc, app.top()));
        app.settle(2000);
        return app;
    }
}
