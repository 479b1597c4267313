package com.oa8000.android.trace.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oa8000.android.AppDriver;
import com.oa8000.android.trace.model.TraceModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the form pages of the workflow screens, whose scripts don't run under Robolectric: the page's
 * load, its alert() messages and its answers through the "android" bridge; and picks in the menus
 * and the people picker that these screens open.
 */
public final class TracePage {

    private TracePage() {
    }

    public static WebView web(AppDriver app, String id) {
        return (WebView) app.view(id);
    }

    /** The last URL or script the screen gave the page. */
    public static String lastJs(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page finished loading. */
    public static void loaded(AppDriver app, WebView web) throws InterruptedException {
        AppDriver.loaded(web);
        app.settle(600);
    }

    /** The page calls alert(message). */
    public static void alert(AppDriver app, WebView web, String message) throws InterruptedException {
        alertNow(web, message);
        app.settle(300);
    }

    public static void alertNow(WebView web, String message) {
        AppDriver.alert(web, message);
    }

    /**
     * Runs trigger (which asks the page for its values and starts a task that waits for them) and then
     * the page's answers; the background work the trigger starts runs only after the answers, as it
     * would find them on a device.
     */
    public static void answer(AppDriver app, Runnable trigger, Runnable answers) throws InterruptedException {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            trigger.run();
            answers.run();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        for (Runnable task : held) {
            task.run();
        }
        app.settle(600);
    }

    /** Taps the positive button of the alert dialog that shows. */
    public static void dialogOk(AppDriver app) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(300);
    }

    /** Opens the bottom "more" menu and taps the entry with this title. */
    public static void more(AppDriver app, int titleId) throws InterruptedException {
        app.click("trace_bottom_more_operate");
        app.settle(300);
        app.tap(app.top().getString(titleId));
    }

    /** Taps a row of the pop-up list that shows. */
    public static void popup(AppDriver app, int position) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(app.id("popu_jar_list_view"));
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.settle(300);
    }

    /** In the people picker: taps these rows of the people list and confirms. */
    public static void pickPeople(AppDriver app, int... rows) throws InterruptedException {
        app.settle(300);
        for (int row : rows) {
            app.item("wait_selected_per_list", row);
        }
        app.click("right_part");
    }

    /** Opens a workflow list (traceType as the home page passes it, null for waiting) and taps the row of this workflow. */
    public static void openFromList(AppDriver app, String traceType, String traceId) throws InterruptedException {
        app.start(TraceShowList.class, new Intent().putExtra("traceType", traceType));
        app.settle(600);
        AdapterView<?> list = (AdapterView<?>) app.view("trace_show_list");
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof TraceModel && traceId.equals(((TraceModel) row).getId())) {
                app.item("trace_show_list", i);
                app.settle(600);
                return;
            }
        }
        throw new AssertionError("no row " + traceId);
    }

    /** Signs in and opens the cooperation T1004 from the waiting list; its form page has loaded. */
    public static WebView cooperateDetail(AppDriver app) throws Exception {
        app.signIn();
        openFromList(app, null, "T1004");
        WebView web = web(app, "trace_webview");
        loaded(app, web);
        return web;
    }
}
