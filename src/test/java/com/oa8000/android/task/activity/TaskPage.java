package com.oa8000.android.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.activity.NewContentActivity;

/** Steps shared by the task tests: the module opened from the home page, rows, menu entries. */
final class TaskPage {

    private TaskPage() {
    }

    /** Signs in and taps the home page's task grid item. */
    static AppDriver open() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertTrue(app.tapHomeItem("taskCenter"));
        app.settle(2500);
        return app;
    }

    /** Opens the task list and taps a row (1 = first task). */
    static AppDriver detail(int position) throws Exception {
        AppDriver app = open();
        app.item("task_show_list", position);
        app.settle(1500);
        return app;
    }

    /** A view of a list row as the adapter draws it now. */
    static View row(AppDriver app, String list, int position) {
        ListView view = (ListView) app.view(list);
        return view.getAdapter().getView(position, null, view);
    }

    /** The shown row of the list whose title is this. */
    static View shownRow(AppDriver app, String list, String title) {
        ListView view = (ListView) app.view(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            TextView name = child.findViewById(child.getResources().getIdentifier("content_title", "id", child.getContext().getPackageName()));
            if (name != null && title.equals(name.getText().toString())) {
                return child;
            }
        }
        throw new IllegalStateException("no row " + title);
    }

    static String text(View view, String id) {
        return ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName())))
                .getText().toString();
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Writes a content field as a user does: its tap opens the content screen, whose save brings the text back. */
    static void content(AppDriver app, String field, String text) throws InterruptedException {
        app.click(field);
        assertEquals(NewContentActivity.class, app.top().getClass());
        app.type("create_content", text);
        app.click("right_part");
    }

    /** Taps the bottom menu entry with this mark, as a user would. */
    static void menu(AppDriver app, String mark) throws InterruptedException {
        app.settle(600); // past the menu's double-tap guard
        app.top().getWindow().getDecorView().findViewWithTag(mark).performClick();
        app.settle(1500);
    }

}
