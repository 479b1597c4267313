package com.oa8000.android.hrwork.activity;

import android.widget.GridView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

/** Opens attendance from the home page's entry. */
final class HrWorkPage {

    private HrWorkPage() {
    }

    static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        GridView grid = (GridView) app.view("more_grid_view");
        String mark = FunctionIdUtil.getFuctionId(R.attr.attendanceLoc, app.top());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (mark.equals(((HomePageItemModel) grid.getAdapter().getItem(i)).getMark())) {
                app.item("more_grid_view", i);
            }
        }
        app.settle(1000);
        return app;
    }
}
