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
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.swipemenulistview.SwipeMenuLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the Android host's part under Robolectric: starts an activity, follows every activity the
 * app starts (with results for startActivityForResult), runs the main looper and the app's
 * background work, prints each toast, and acts on views by their id names or shown texts as a user
 * would: taps, presses and strokes are touches through the top window, and reach only a view that
 * shows there and that no other view covers; back is a key press. It also plays the camera app, the
 * push service, the storage card and the form page's script.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** The last request for a result that goes outside the app (the camera), and the activity that asked. */
    private ShadowActivity.IntentForResult outside;
    private Activity outsideAsker;
    private int toasts;

    /** A new run of the app, as a device starts a fresh process: no screen is remembered from an earlier run in this JVM. */
    public AppDriver() {
        App.recordLastAct = null;
    }

    /** Starts an activity as the first screen and lets it settle. */
    public AppDriver start(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Intent launch = intent == null ? new Intent() : intent;
        stack.push(shown(type, launch));
        settle(1000);
        return this;
    }

    /**
     * Shows a screen: it draws its first frame before the background work that its start set off
     * runs, as a device draws within a frame, long before a server's reply (this host starts
     * screens far more slowly).
     */
    private static ActivityController<? extends Activity> shown(Class<? extends Activity> type, Intent intent) {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(type, intent).setup();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        Object root = ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView(), "getViewRootImpl");
        if (root != null) {
            ReflectionHelpers.callInstanceMethod(root, "doTraversal");
        }
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        return controller;
    }

    /** Signs in to the stand-in server through the login screen, as a user would; ends on the home page. */
    public AppDriver signIn() throws Exception {
        int port = StandInServer.start();
        start(LoginActivity.class, null);
        type("et_oaServer", "127.0.0.1:" + port);
        type("et_oaNum", "admin");
        type("et_oaPwd", "123456");
        click("btn_login");
        settleUntil(() -> top() instanceof HomePageNewActivity, 20000);
        if (!(top() instanceof HomePageNewActivity)) {
            throw new IllegalStateException("signed in, but the home page is not on top: " + where());
        }
        return settle(500);
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** The screen is turned: the top activity is recreated, as on a configuration change. */
    public void turn() {
        stack.peek().recreate();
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

    /**
     * Types into a text field of the top window: touches it, as a finger does, then sets its text;
     * fails unless the touched view is an enabled, focusable, editable text field, as only such a field takes a user's typing.
     */
    public AppDriver type(String name, String text) {
        View view = view(name);
        String on = where();
        touch(view, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String why = !(view instanceof TextView) || !view.onCheckIsTextEditor() || ((TextView) view).getKeyListener() == null
                ? "it is no editable text field" : !view.isEnabled() ? "it is disabled" : !view.isFocusable() ? "it takes no focus" : null;
        if (why != null) {
            throw new IllegalStateException("cannot type into " + name(view) + " on " + on + ": it does not take text (" + why + ")");
        }
        ((TextView) view).setText(text);
        return this;
    }

    /**
     * Turns the date picker of the top window (a shown dialog's) to this date (yyyy-MM-dd) and its
     * time picker, when a time (HH:mm) is given, to that time, as a user's scrolling does: through
     * the pickers' own updates, so that their listeners hear it; fails when no such picker shows.
     * The user then taps OK.
     */
    public AppDriver pick(String date, String time) throws InterruptedException {
        View root = windows().get(0);
        DatePicker dates = (DatePicker) find(root, view -> view instanceof DatePicker && view.isShown());
        TimePicker times = (TimePicker) find(root, view -> view instanceof TimePicker && view.isShown());
        if (dates == null || time != null && times == null) {
            throw new IllegalStateException("no " + (dates == null ? "date" : "time") + " picker shows on " + where() + "; it shows: " + texts(root));
        }
        reach(dates, dates.getWidth() / 2f, dates.getHeight() / 2f);
        String[] day = date.split("-");
        dates.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        if (time != null) {
            reach(times, times.getWidth() / 2f, times.getHeight() / 2f);
            String[] at = time.split(":");
            times.setHour(Integer.parseInt(at[0]));
            times.setMinute(Integer.parseInt(at[1]));
        }
        System.out.println("picked: " + date + (time == null ? "" : " " + time));
        return settle(500);
    }

    /** Taps a view of the top window by its id name. */
    public AppDriver click(String name) throws InterruptedException {
        touch(view(name), 0);
        return settle(1000);
    }

    /** Taps a row of a list by its position, scrolling the list as a finger does until the row is built. */
    public AppDriver item(String name, int position) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view(name);
        settleUntil(() -> position < list.getCount(), 5000); // a user waits for the rows to come in
        if (position < 0 || position >= list.getCount()) {
            throw new IllegalArgumentException(name + " has " + list.getCount() + " rows, no row " + position);
        }
        touch(row(list, name, position), 0);
        return settle(1000);
    }

    /** The row at this position of a list, scrolling the list as a finger does until it is built. */
    private View row(AdapterView<?> list, String name, int position) throws InterruptedException {
        for (int i = 0; i < 50 && list instanceof AbsListView && list.getChildCount() > 0
                && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()); i++) {
            if (!scroll((AbsListView) list, position < list.getFirstVisiblePosition() ? -1 : 1)) {
                break;
            }
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new IllegalArgumentException(name + " shows rows " + list.getFirstVisiblePosition() + " to "
                    + list.getLastVisiblePosition() + ", not row " + position);
        }
        return row;
    }

    /** Taps the shown view whose text is exactly this in the top window; a list row that is not built yet is scrolled to, as a finger does. */
    public AppDriver tap(String text) throws InterruptedException {
        View root = windows().get(0);
        Predicate<View> named = view -> view instanceof TextView && text.equals(((TextView) view).getText().toString());
        View found = find(root, view -> named.test(view) && visible(view)
                && hidden(view, new float[] {view.getWidth() / 2f, view.getHeight() / 2f}) == null);
        if (found == null) {
            // below the fold of a list or scroll view, or on another page of a pager: scrolled to as a finger would
            found = find(root, view -> named.test(view) && view.isShown() && scrolls(clip(view, new float[] {view.getWidth() / 2f, view.getHeight() / 2f}, null)));
        }
        if (found == null) {
            found = find(root, view -> named.test(view) && visible(view));
        }
        if (found == null) {
            // below the fold, clipped or covered: the reach check scrolls it into view or says what hides it
            found = find(root, view -> named.test(view) && view.isShown());
        }
        List<View> lists = new ArrayList<>();
        find(root, view -> {
            if (view instanceof AbsListView && visible(view)) {
                lists.add(view);
            }
            return false;
        });
        for (int i = 0; found == null && i < lists.size(); i++) {
            AbsListView list = (AbsListView) lists.get(i);
            // on to later rows, then back to earlier ones
            for (int step = 0, direction = 1; found == null && step < 100 && direction >= -1; step++) {
                if (!scroll(list, direction)) {
                    direction -= 2;
                    continue;
                }
                found = find(list, view -> named.test(view) && view.isShown());
                if (found != null) {
                    System.out.println("scrolled: " + name(list) + " to rows " + list.getFirstVisiblePosition() + " to " + list.getLastVisiblePosition());
                }
            }
        }
        if (found == null) {
            throw new IllegalStateException("no shown text \"" + text + "\" on " + where() + "; it shows: " + texts(root));
        }
        String taker = "nothing takes the tap";
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                taker = view.getClass().getSimpleName();
                break;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                taker = "row " + list.getPositionForView(view) + " of " + list.getClass().getSimpleName();
                break;
            }
        }
        touch(found, 0);
        System.out.println("tapped: \"" + text + "\" (" + taker + ")");
        return settle(1000);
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

    /** Whether a view shows on the screen: shown, and some of it inside its window. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The texts under root that a finger reaches, for messages: a text field with its id name to type into, a tappable view without text by its id name. */
    private String texts(View root) {
        if (!visible(root) || !(root instanceof ViewGroup) && hidden(root, new float[] {root.getWidth() / 2f, root.getHeight() / 2f}) != null) {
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
        return texts.length() == 0 && root.isClickable() && id != null
                && hidden(root, new float[] {root.getWidth() / 2f, root.getHeight() / 2f}) == null ? "<" + id + "> " : texts.toString();
    }

    /** Long-presses a row of a list, as a finger held on it would. */
    public AppDriver longPress(String name, int position) throws InterruptedException {
        touch(row((AdapterView<?>) view(name), name, position), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        System.out.println("long press: row " + position + " of " + name);
        return settle(1000);
    }

    /** Swipes a row of a list to the left, as a finger would, and returns the swipe menu it opened. */
    public ViewGroup swipe(String name, int position) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view(name);
        View row = row(list, name, position);
        float[] at = reach(row, row.getWidth() / 2f, row.getHeight() / 2f);
        float from = at[0] + row.getWidth() * 0.4f;
        float to = at[0] - row.getWidth() * 0.4f;
        List<float[]> points = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            points.add(new float[] {from + (to - from) * i / 5, at[1]});
        }
        stroke(row.getRootView(), points, 10);
        settle(300);
        if (!(row instanceof SwipeMenuLayout) || !((SwipeMenuLayout) row).isOpen()) {
            throw new IllegalStateException("row " + position + " of " + name + " opened no swipe menu");
        }
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        System.out.println("swiped: row " + position + " of " + name + "; its menu shows: " + texts(menu));
        return menu;
    }

    /** One finger stroke through these points (x, y in px of the view) inside a view of the top window: down, moves, up. */
    public AppDriver draw(String name, float... xy) throws InterruptedException {
        View view = view(name);
        reach(view, view.getWidth() / 2f, view.getHeight() / 2f);
        List<float[]> points = new ArrayList<>();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            if (xy[i] < 0 || xy[i + 1] < 0 || xy[i] >= view.getWidth() || xy[i + 1] >= view.getHeight()) {
                throw new IllegalArgumentException(xy[i] + "," + xy[i + 1] + " is outside " + name + " ("
                        + view.getWidth() + "x" + view.getHeight() + " px)");
            }
            points.add(reach(view, xy[i], xy[i + 1]));
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("a stroke needs two points or more");
        }
        stroke(view.getRootView(), points, 20);
        System.out.println("drew: " + (points.size() - 1) + " line(s) on " + name);
        return settle(1000);
    }

    /** Touches a view of the top window at its centre, as a finger would, holding it this long (ms) before lifting. */
    private void touch(View view, long hold) {
        float[] at = reach(view, view.getWidth() / 2f, view.getHeight() / 2f);
        List<float[]> points = new ArrayList<>();
        points.add(at);
        points.add(at);
        stroke(view.getRootView(), points, hold);
        // lets a list see the tap end (its pressed state lasts this long) and click its row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }

    /** A finger goes down at the first point (the window's coordinates), moves through the others and lifts at the last, this many ms apart. */
    private void stroke(View root, List<float[]> points, long step) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.size(); i++) {
            if (i > 0 && step > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.get(i)[0], points.get(i)[1], 0);
            deliver(root, event);
            event.recycle();
        }
    }

    /** Drags a shown list by a finger (direction 1: on to later rows, -1: back); false if it did not move. */
    private boolean scroll(AbsListView list, int direction) {
        if (!list.canScrollList(direction)) {
            return false;
        }
        int first = list.getFirstVisiblePosition();
        int top = list.getChildCount() > 0 ? list.getChildAt(0).getTop() : 0;
        drag(list, list.getHeight() * (direction > 0 ? 0.4f : -0.4f));
        return list.getFirstVisiblePosition() != first || list.getChildCount() > 0 && list.getChildAt(0).getTop() != top;
    }

    /** A finger drags a shown list or scroll view this far up (px; down if negative) through its middle, and rests before it lifts, so that it does not fling; false if it cannot reach there. */
    private boolean drag(View scroller, float up) {
        float x = scroller.getWidth() / 2f;
        float from = scroller.getHeight() / 2f + up / 2;
        float to = scroller.getHeight() / 2f - up / 2;
        List<float[]> points = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            float[] at = {x, from + (to - from) * Math.min(i, 6) / 6};
            if (hidden(scroller, at) != null) {
                return false;
            }
            points.add(at);
        }
        stroke(scroller.getRootView(), points, 30);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Where a finger at this point of a view (its own coordinates) lands in its window (the window's
     * coordinates): the view must be in the top window, shown, not clipped away by a parent (a
     * scrolling parent is scrolled to it first, as a finger would), on the screen, and no other view
     * may be drawn over it there; otherwise fails naming what hides or covers it.
     */
    private float[] reach(View view, float x, float y) {
        // the window lays out what changed before a user sees it
        for (int frame = 0; frame < 10 && (frame == 0 || view.getRootView().isLayoutRequested()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame == 0 ? 0 : 16));
        }
        float[] at = {x, y};
        String why = hidden(view, at);
        scrolling:
        for (int i = 0; why != null && i < 5; i++) {
            List<View> clips = clip(view, new float[] {x, y}, null);
            View clip = clips.isEmpty() ? null : clips.get(0);
            View scroller = view.getParent() instanceof View ? (View) view.getParent() : null;
            while (scroller != null && !(scroller instanceof AbsListView || scroller instanceof ScrollView)) {
                scroller = scroller.getParent() instanceof View ? (View) scroller.getParent() : null;
            }
            if (clips.isEmpty() && why.startsWith("covered") && scroller != null) {
                // a bar drawn over the list or scroll view: a finger moves the view out from under it
                float[] in = {x, y};
                clip(view, in, scroller);
                float up = in[1] - scroller.getHeight() / 2f;
                up += Math.signum(up) * ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(up) > scroller.getHeight() * 0.8f || !drag(scroller, up)) {
                    break;
                }
                clip = scroller;
            } else if (!scrolls(clips)) {
                break;
            } else if (!(clip instanceof ViewPager)) {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (clip instanceof ViewPager) {
                // a finger swipes the pager to the page that holds the view
                float[] in = {x, y};
                clip(view, in, clip);
                float from = clip.getWidth() * (in[0] < 0 ? 0.2f : 0.8f);
                float to = clip.getWidth() - from;
                List<float[]> points = new ArrayList<>();
                for (int step = 0; step <= 6; step++) {
                    points.add(new float[] {from + (to - from) * step / 6, clip.getHeight() / 2f});
                    if (hidden(clip, points.get(step)) != null) {
                        break scrolling;
                    }
                }
                stroke(clip.getRootView(), points, 20);
                for (int frames = 0; frames < 60; frames++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                    frame(); // the pager slides to its page
                }
            }
            System.out.println("scrolled to: " + name(view) + " in " + name(clip));
            at = new float[] {x, y};
            why = hidden(view, at);
        }
        if (why != null) {
            throw new IllegalStateException("cannot reach " + name(view) + " on " + where() + ": " + why);
        }
        return at;
    }

    /** Whether the innermost parent that leaves a view out scrolls it into view for a finger: a list, a scroll view, a pager. */
    private static boolean scrolls(List<View> clips) {
        View clip = clips.isEmpty() ? null : clips.get(0);
        return clip instanceof AbsListView || clip instanceof ScrollView || clip instanceof HorizontalScrollView || clip instanceof ViewPager;
    }

    /** Why a finger cannot reach this point of a view (at: its coordinates, turned into the window's), or null when it can. */
    private String hidden(View view, float[] at) {
        View root = view.getRootView();
        if (root != windows().get(0)) {
            return windows().contains(root) ? "the " + kind(windows().get(0)) + " over it takes the touch (it shows: "
                    + texts(windows().get(0)).trim() + ")" : "it is in no window that shows";
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return (v == view ? "it" : name(v)) + " is " + (v.getVisibility() == View.GONE ? "gone" : "invisible");
            }
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "it has no size (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        List<View> clips = clip(view, at, null);
        if (!clips.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (View clip : clips) {
                names.append(names.length() > 0 ? ", " : "").append(clip == root ? "the window" : name(clip));
            }
            return "it lies outside " + names + " (at " + (int) at[0] + "," + (int) at[1] + " of the " + root.getWidth() + "x"
                    + root.getHeight() + " window), which clip it away";
        }
        int[] screen = new int[2];
        root.getLocationOnScreen(screen);
        float sx = screen[0] + at[0];
        float sy = screen[1] + at[1];
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        if (sx < 0 || sy < 0 || sx >= display.widthPixels || sy >= display.heightPixels) {
            return "it lies off the screen, at " + (int) sx + "," + (int) sy;
        }
        View over = hit(root, at[0], at[1], view);
        if (over == view) {
            return null;
        }
        StringBuilder names = new StringBuilder(over == null ? "nothing" : name(over));
        for (View v = over; v != null && v.getParent() instanceof View && !isAncestor((View) v.getParent(), view); ) {
            v = (View) v.getParent();
            if (v.getId() > 0xffffff) {
                names.append(" in ").append(name(v));
            }
        }
        return "covered by " + names;
    }

    /** What a window's root belongs to. */
    private String kind(View root) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return root == top().getWindow().getDecorView() ? "activity"
                : dialog != null && root == dialog.getWindow().getDecorView() ? "dialog" : "pop-up window";
    }

    /** A view by its id name, else its text, else its class. */
    private static String name(View view) {
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getId() > 0xffffff) {
            try {
                return view.getResources().getResourceEntryName(view.getId()) + text;
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id of the framework or generated: the class says more
            }
        }
        return view.getClass().getSimpleName() + text;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a point of a view into the coordinates of this parent (null: its root's); returns the
     * parents on the way, innermost first, whose bounds leave it out, as touches go no further than a
     * parent's bounds.
     */
    private static List<View> clip(View view, float[] at, View upTo) {
        List<View> clips = new ArrayList<>();
        for (View v = view; v != upTo && v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            if (!v.getMatrix().isIdentity()) {
                v.getMatrix().mapPoints(at);
            }
            ViewGroup parent = (ViewGroup) v.getParent();
            at[0] += v.getLeft() - parent.getScrollX();
            at[1] += v.getTop() - parent.getScrollY();
            if (at[0] < 0 || at[1] < 0 || at[0] >= parent.getWidth() || at[1] >= parent.getHeight()) {
                clips.add(parent);
            }
        }
        return clips;
    }

    /**
     * The view that a finger at this point (view's coordinates) meets first, topmost as drawn: the
     * target once the point reaches it, else the first view that draws there or takes touches (a
     * covering view); null if none.
     */
    private static View hit(View view, float x, float y, View target) {
        if ((view.getVisibility() != View.VISIBLE && view.getAnimation() == null)
                || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view == target) {
            return target;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> order = ReflectionHelpers.callInstanceMethod(group, "buildTouchDispatchChildList");
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = order != null ? order.get(i) : group.getChildAt(i);
                float[] at = {x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop()};
                if (!child.getMatrix().isIdentity()) {
                    Matrix inverse = new Matrix();
                    child.getMatrix().invert(inverse);
                    inverse.mapPoints(at);
                }
                View hit = hit(child, at[0], at[1], target);
                if (hit != null) {
                    if (order != null) {
                        order.clear();
                    }
                    return hit;
                }
            }
            if (order != null) {
                order.clear();
            }
        }
        return covers(view) ? view : null;
    }

    /** Whether a view takes touches or draws something where it is. */
    private static boolean covers(View view) {
        if (view.isClickable() || view.isLongClickable()
                || view.getBackground() != null && view.getBackground().getOpacity() != android.graphics.PixelFormat.TRANSPARENT) {
            return true;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            return view instanceof AdapterView || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof WebView || view instanceof ViewPager;
        }
        return view.getClass() != View.class;
    }

    /** Delivers a touch or key event to the window of this root, as the device does: through the activity or dialog that owns it, else the pop-up window's root. */
    private boolean deliver(View root, InputEvent event) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (root == top().getWindow().getDecorView()) {
            return event instanceof KeyEvent ? top().dispatchKeyEvent((KeyEvent) event) : top().dispatchTouchEvent((MotionEvent) event);
        }
        if (dialog != null && root == dialog.getWindow().getDecorView()) {
            return event instanceof KeyEvent ? dialog.dispatchKeyEvent((KeyEvent) event) : dialog.dispatchTouchEvent((MotionEvent) event);
        }
        return event instanceof KeyEvent ? root.dispatchKeyEvent((KeyEvent) event) : root.dispatchTouchEvent((MotionEvent) event);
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
     * load, "alert" calls its alert(argument), "ran" runs the script that the app last evaluated and
     * answers argument; any other method is called on the bridge object that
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
        } else if ("ran".equals(method)) {
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(argument);
        } else {
            bridge(web, method, argument);
        }
        System.out.println("page: " + method + (argument == null ? "" : " " + argument));
        return handle();
    }

    /**
     * Lets the app handle what a page's call started, as a device does at once: the main looper runs
     * what is due and the frames that follow within a frame's time, the app's background tasks finish
     * (up to a second of real time), started activities and toasts are followed; the app's clock
     * moves only by those frames (at most 100 ms), not a whole second.
     */
    private AppDriver handle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 1000;
        for (long moved = 0; ; ) {
            main.idle();
            follow();
            long due = main.getNextScheduledTaskTime().toMillis();
            long next = due - SystemClock.uptimeMillis();
            if (due > 0 && next <= 16 && moved + next <= 100) {
                main.idleFor(Duration.ofMillis(Math.max(next, 0)));
                moved += Math.max(next, 0);
                frame();
            } else if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0 || System.currentTimeMillis() >= end) {
                return this;
            } else {
                Thread.sleep(10);
            }
        }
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
                    // the call's thread ends (it may wait for the main thread)
                    for (long end = System.currentTimeMillis() + 10000; call.isAlive() && System.currentTimeMillis() < end; call.join(10)) {
                        shadowOf(Looper.getMainLooper()).idle();
                    }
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

    /** The back key, pressed and released: the top window takes it (a showing pop-up window or dialog, else the activity, whose screen may keep it). */
    public AppDriver back() throws InterruptedException {
        View root = windows().get(0);
        System.out.println("back: the key goes to the " + kind(root) + " of " + top().getClass().getSimpleName());
        long now = SystemClock.uptimeMillis();
        deliver(root, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        deliver(root, new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        return settle(1000);
    }

    /** Settles until the condition holds, at most this long (the app's work may be slow under load). */
    public AppDriver settleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return this;
    }

    /**
     * Runs the main looper and background work for a while, as the device does: the app's clock
     * goes on with the real time, the top window draws its frames (a pager or list scrolls on), and
     * started and finished activities are followed.
     */
    public AppDriver settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long last = System.currentTimeMillis(), now = last; now < end; now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - last, 50)));
            last = now;
            frame();
            follow();
            Thread.sleep(20);
        }
        return this;
    }

    /** A frame of the top window, once it is laid out: as drawing it does, each shown view's scroll moves on (a pager or scroll view slides). */
    private void frame() {
        View root = windows().get(0);
        if (!root.isLayoutRequested()) {
            find(root, view -> {
                view.computeScroll();
                return false;
            });
        }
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
                ActivityController<? extends Activity> started = shown(type, next);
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
