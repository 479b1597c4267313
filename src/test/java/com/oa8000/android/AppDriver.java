package com.oa8000.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.login.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part under Robolectric: starts an activity, follows every activity the
 * app starts (with results for startActivityForResult), runs the main looper and the app's
 * background work, and acts on views by their id names as a user would.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Starts an activity as the first screen and lets it settle. */
    public AppDriver start(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Intent launch = intent == null ? new Intent() : intent;
        stack.push(Robolectric.buildActivity(type, launch).setup());
        settle(1000);
        return this;
    }

    /** Signs in to the stand-in server through the login screen, as a user would; ends on the home page. */
    public AppDriver signIn() throws Exception {
        int port = StandInServer.start();
        start(LoginActivity.class, null);
        type("et_oaServer", "127.0.0.1:" + port);
        type("et_oaNum", "admin");
        type("et_oaPwd", "123456");
        click("btn_login");
        settle(3000);
        return this;
    }

    public Activity top() {
        return stack.peek().get();
    }

    public int id(String name) {
        return top().getResources().getIdentifier(name, "id", top().getPackageName());
    }

    /** A view of the showing dialog, else of the top activity. */
    public View view(String name) {
        int id = id(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    public AppDriver type(String name, String text) {
        ((TextView) view(name)).setText(text);
        return this;
    }

    public AppDriver click(String name) throws InterruptedException {
        view(name).performClick();
        settle(1000);
        return this;
    }

    public AppDriver item(String name, int position) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view(name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        settle(1000);
        return this;
    }

    /** Taps the shown row of a list whose text view (by id name) starts with this text; taps nothing if none does. */
    public AppDriver itemStartingWith(String list, String textName, String start) throws InterruptedException {
        AdapterView<?> rows = (AdapterView<?>) view(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(id(textName));
            if (text.getText().toString().startsWith(start)) {
                return item(list, rows.getFirstVisiblePosition() + i);
            }
        }
        return this;
    }

    /** Taps the item with this mark of the home page grids on the top activity, without settling; false if none shows it. */
    public boolean tapHomeItem(String mark) {
        return tapHomeItem(top().getWindow().getDecorView(), mark);
    }

    private static boolean tapHomeItem(View view, String mark) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                Object item = grid.getItemAtPosition(i);
                if (item instanceof HomePageItemModel && mark.equals(((HomePageItemModel) item).getMark())) {
                    return grid.performItemClick(null, i, 0);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapHomeItem(((ViewGroup) view).getChildAt(i), mark)) {
                return true;
            }
        }
        return false;
    }

    public AppDriver back() throws InterruptedException {
        top().onBackPressed();
        settle(1000);
        return this;
    }

    /** Settles until the condition holds, at most this long (the app's work may be slow under load). */
    public AppDriver settleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return this;
    }

    /** Runs the main looper and background work for a while, following started and finished activities. */
    public AppDriver settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(20);
        }
        return this;
    }

    private void follow() {
        Activity top = top();
        // Robolectric logs every start in both lists (requestCode -1 for a plain start): take it once
        var forResult = shadowOf(top).getNextStartedActivityForResult();
        Intent next = shadowOf(top.getApplication()).getNextStartedActivity();
        if (forResult != null && forResult.requestCode < 0) {
            forResult = null;
        }
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!top.isFinishing()) {
                    stack.peek().pause().stop();
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
                stack.push(started);
                if (forResult != null) {
                    requests.put(started.get(), next);
                }
                System.out.println("started: " + type.getName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity finished = done.get();
            done.pause().stop().destroy();
            Activity below = stack.peek().get();
            Intent request = requests.remove(finished);
            if (request != null) {
                shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            if (!below.isFinishing()) {
                stack.peek().restart().start().resume();
            }
        }
    }

    /** Saves the top window (the showing dialog, if any) as a PNG. */
    public void screenshot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
