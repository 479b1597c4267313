package com.oa8000.android.doc.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

/** Steps shared by the document tests: the center opened from the home page, rows, swipe and long press. */
final class DocPage {

    private DocPage() {
    }

    /** Signs in and taps the home page's document center item (the knowledge base). */
    static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertTrue(app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.docKM, app.top())));
        app.settle(2500);
        return app;
    }

    /** Opens the center and switches to the category at this place of the title's menu. */
    static AppDriver category(int position) throws Exception {
        AppDriver app = open();
        app.click("navigation").item("navigation_list_view", position);
        app.settle(1000);
        return app;
    }

    static int rows(AppDriver app) {
        return ((ListView) app.view("doc_show_list")).getAdapter().getCount();
    }

    /** The name shown on a row, as the adapter draws it now. */
    static String name(AppDriver app, int position) {
        ListView list = (ListView) app.view("doc_show_list");
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_dcca_title)).getText().toString();
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Swipes a row to the left, as a finger would, and returns its opened menu. */
    static ViewGroup swipe(AppDriver app, int position) throws InterruptedException {
        return app.swipe("doc_show_list", position);
    }

    /** Long-presses the first row (batch mode), then taps the given rows to select them. */
    static void select(AppDriver app, int... rows) throws InterruptedException {
        app.longPress("doc_show_list", 0);
        for (int row : rows) {
            app.settle(450); // past the double-tap guard
            app.item("doc_show_list", row);
        }
    }

    /** Taps the label of the batch menu entry with this mark, as a finger does. */
    static void menu(AppDriver app, String mark) throws InterruptedException {
        ViewGroup entry = (ViewGroup) app.top().getWindow().getDecorView().findViewWithTag(mark);
        app.tap(((TextView) entry.getChildAt(1)).getText().toString());
        app.settle(1000);
    }

}
