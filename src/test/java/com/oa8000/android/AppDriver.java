package com.oa8000.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the Android host's part under Robolectric: starts an activity, follows every activity the
 * app starts (with results for startActivityForResult), runs the main looper and the app's
 * background work, prints each toast, and acts on views by their id names or shown texts as a user
 * would; it also plays the camera app, the push service, the storage card and the form page's script.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** The last request for a result that goes outside the app (the camera), and the activity that asked. */
    private ShadowActivity.IntentForResult outside;
    private Activity outsideAsker;
    private int toasts;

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

    /** The windows of the top activity, top first: the showing pop-up window, the showing dialog, the activity's own. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(top().getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ours(popup.getContentView().getContext())) {
            roots.add(popup.getContentView().getRootView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ours(dialog.getContext())) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** Whether a window's context is the top activity's (or no activity's). */
    private boolean ours(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    private String where() {
        int windows = windows().size();
        return top().getClass().getSimpleName() + (windows > 1 ? " (with " + (windows - 1) + " window(s) over it)" : "");
    }

    /** A view of the showing pop-up window or dialog, else of the top activity. */
    public View view(String name) {
        int id = id(name);
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name + " in the app");
        }
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("no view " + name + " on " + where());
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
        if (position < 0 || position >= list.getCount()) {
            throw new IllegalArgumentException(name + " has " + list.getCount() + " rows, no row " + position);
        }
        return itemClick(list, position);
    }

    private AppDriver itemClick(AdapterView<?> list, int position) throws InterruptedException {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        return settle(1000);
    }

    /** The shown row at this position of a list. */
    private View row(AdapterView<?> list, String name, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new IllegalArgumentException(name + " shows rows " + list.getFirstVisiblePosition() + " to "
                    + list.getLastVisiblePosition() + ", not row " + position);
        }
        return row;
    }

    /** Taps the shown view whose text is exactly this in the top window: its nearest clickable view, else its row's item click. */
    public AppDriver tap(String text) throws InterruptedException {
        View root = windows().get(0);
        Predicate<View> named = view -> view instanceof TextView && text.equals(((TextView) view).getText().toString());
        View found = find(root, view -> named.test(view) && visible(view));
        if (found == null && (found = find(root, view -> named.test(view) && view.isShown() && inList(view))) != null) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            System.out.println("scrolled to: \"" + text + "\"");
        }
        if (found == null) {
            throw new IllegalStateException("no shown text \"" + text + "\" on " + where() + "; it shows: " + texts(root));
        }
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                view.performClick();
                System.out.println("tapped: \"" + text + "\" (" + view.getClass().getSimpleName() + ")");
                return settle(1000);
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                System.out.println("tapped: \"" + text + "\" (row " + position + " of " + list.getClass().getSimpleName() + ")");
                return itemClick(list, position);
            }
        }
        throw new IllegalStateException("\"" + text + "\" on " + where() + " takes no tap");
    }

    /** The first view under root that matches. */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a view is in a row of a list (which a finger scrolls into view). */
    private static boolean inList(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view.getParent() instanceof AbsListView;
    }

    /** Whether a view shows on the screen: shown, and some of it inside its window. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The shown texts under root, for messages: a text field with its id name to type into, a tappable view without text by its id name. */
    private static String texts(View root) {
        if (!visible(root)) {
            return "";
        }
        String id = root.getId() > 0xffffff ? root.getResources().getResourceEntryName(root.getId()) : null;
        if (root instanceof TextView) {
            CharSequence text = ((TextView) root).getText();
            return root instanceof EditText && id != null ? "[" + id + ": \"" + text + "\"] " : text.length() > 0 ? "\"" + text + "\" " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts.length() == 0 && root.isClickable() && id != null ? "<" + id + "> " : texts.toString();
    }

    /** Long-presses a shown row of a list, as a finger held on it would. */
    public AppDriver longPress(String name, int position) throws InterruptedException {
        boolean handled = row((AdapterView<?>) view(name), name, position).performLongClick();
        System.out.println("long press: row " + position + " of " + name + (handled ? "" : " (nothing took it)"));
        return settle(1000);
    }

    /** Swipes a shown row of a list to the left, as a finger would, and returns the swipe menu it opened. */
    public ViewGroup swipe(String name, int position) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view(name);
        View row = row(list, name, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        float to = list.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
        settle(300);
        if (!(row instanceof SwipeMenuLayout) || !((SwipeMenuLayout) row).isOpen()) {
            throw new IllegalStateException("row " + position + " of " + name + " opened no swipe menu");
        }
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        System.out.println("swiped: row " + position + " of " + name + "; its menu shows: " + texts(menu));
        return menu;
    }

    /** The push service delivers a tapped notification with these extras (JSON) to the app's receiver, as the push SDK does. */
    public AppDriver push(String extras) throws InterruptedException {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.setPackage(top().getPackageName());
        intent.addCategory(top().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        top().getApplication().sendBroadcast(intent);
        System.out.println("pushed: notification opened with " + extras);
        return settle(1000);
    }

    /**
     * Plays the form page of the shown WebView, whose scripts don't run here: "loaded" finishes its
     * load, "alert" calls its alert(argument); any other method is called on the bridge object that
     * the app registered (addJavascriptInterface), on a thread of its own as a page's call arrives.
     */
    public AppDriver page(String method, String argument) throws Exception {
        WebView web = null;
        for (View root : windows()) {
            if (web == null) {
                web = (WebView) find(root, view -> view instanceof WebView && view.isShown());
            }
        }
        if (web == null) {
            throw new IllegalStateException("no web page shows on " + where());
        }
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("page: the app last loaded " + url);
        if ("loaded".equals(method)) {
            loaded(web);
        } else if ("alert".equals(method)) {
            alert(web, argument);
        } else {
            bridge(web, method, argument);
        }
        System.out.println("page: " + method + (argument == null ? "" : " " + argument));
        return settle(1000);
    }

    /** The page finished loading, as its WebView's clients hear it. */
    public static void loaded(WebView web) {
        if (shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }
        if (shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
    }

    /** The page calls alert(message). */
    public static void alert(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), message, new JsResult(result -> { }));
    }

    private void bridge(WebView web, String name, String argument) throws Exception {
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                        && method.getParameterCount() == (argument == null ? 0 : 1)) {
                    Exception[] failure = new Exception[1];
                    Thread call = new Thread(() -> {
                        try {
                            method.invoke(bridge, argument == null ? new Object[0] : new Object[] {argument});
                        } catch (Exception e) {
                            failure[0] = e;
                        }
                    }, "JavaBridge");
                    call.start();
                    settleUntil(() -> !call.isAlive(), 10000);
                    if (failure[0] != null) {
                        throw failure[0];
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("the page's bridges " + bridges.keySet() + " have no method " + name
                + (argument == null ? "()" : "(String)"));
    }

    /** The storage card is mounted and holds this file (path under the card) with this text. */
    public File file(String path, String text) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("file: " + file);
        return file;
    }

    /** The camera app answers the pending camera request with a plain picture of this size. */
    public AppDriver camera(int width, int height) throws Exception {
        if (outside == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.intent.getAction())) {
            throw new IllegalStateException("no camera request is pending on " + where());
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (output != null) {
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : top().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            data = new Intent().putExtra("data", picture);
        }
        shadowOf(outsideAsker).receiveResult(outside.intent, Activity.RESULT_OK, data);
        System.out.println("camera: a " + width + "x" + height + " picture" + (output == null ? " as data" : " in " + output));
        outside = null;
        return settle(1000);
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
        List<Toast> shown = shadowOf(top.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            String text = ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
            System.out.println("toast: " + (text != null ? text : "(a view of its own)"));
        }
        if (next != null && next.getComponent() == null) {
            if (forResult != null) {
                outside = forResult;
                outsideAsker = top;
            }
            System.out.println("outside the app: " + next + (forResult != null ? ", waiting for its result" : ""));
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

    /** Saves the top window (the showing pop-up window or dialog, if any) as a PNG. */
    public void screenshot(File file) throws Exception {
        View root = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
