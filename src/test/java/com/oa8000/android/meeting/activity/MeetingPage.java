package com.oa8000.android.meeting.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Steps on the meeting and schedule screens: open a module from the home grid, read texts, tap rows and pop-up rows. */
public final class MeetingPage {

    private MeetingPage() {
    }

    /** Signs in and taps the entry of the home page grid with this mark; the stand-in's calls are counted from here. */
    public static AppDriver open(String mark) throws Exception {
        AppDriver app = new AppDriver().signIn();
        StandInServer.calls().clear();
        Thread.sleep(1100); // the grid ignores a second tap within a second
        if (!app.tapHomeItem(mark)) {
            throw new AssertionError("no entry " + mark + " on the home page");
        }
        app.settle(3000);
        return app;
    }

    /** Signs in and opens the meeting list. */
    public static AppDriver meetings() throws Exception {
        return open("meetingMyMeeting7");
    }

    /** The texts of the text views under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the row of a list that shows this text. */
    public static void row(AppDriver app, String list, String text) throws InterruptedException {
        ListView view = (ListView) app.view(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (texts(view.getChildAt(i)).contains(text)) {
                app.item(list, view.getFirstVisiblePosition() + i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(view));
    }

    /** The positions of the shown rows of a list whose check column shows a tick (batch mode). */
    public static List<Integer> ticked(ListView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View check = list.getChildAt(i).findViewById(R.id.selected_state);
            if (check != null && check.isShown() && shadowOf(check.getBackground()).getCreatedFromResId() == R.drawable.yes) {
                rows.add(list.getFirstVisiblePosition() + i);
            }
        }
        return rows;
    }

    /** Taps rows of the pop-up list that shows. */
    public static void popup(AppDriver app, int... rows) throws InterruptedException {
        ListView list = (ListView) popup().getContentView().findViewById(app.id("popu_jar_list_view"));
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        app.settle(500);
    }

    /** Taps the OK button of the pop-up list that shows (lists where several rows are chosen). */
    public static void popupOk(AppDriver app) throws InterruptedException {
        popup().getContentView().findViewById(app.id("sure_layout")).performClick();
        app.settle(500);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The parameters of the last call of an operation, or null. */
    public static JSONObject lastParams(String operation) throws JSONException {
        String call = StandInServer.lastCall(operation);
        return call == null ? null : new JSONObject(call.substring(call.indexOf(' ') + 1));
    }

    /** Taps the entry of the bottom menu that shows this title. */
    public static void bottom(AppDriver app, String title) throws InterruptedException {
        String[] parts = {"first_first_part", "first_second_part", "first_third_part", "first_forth_part", "first_fifth_part",
                "second_first_part", "second_second_part", "second_third_part", "second_forth_part", "second_fifth_part"};
        for (String part : parts) {
            if (texts(app.view(part)).contains(title)) {
                app.click(part);
                return;
            }
        }
        throw new AssertionError("no bottom entry " + title);
    }

    /** Picks this time (yyyy-MM-dd HH:mm) in the date-time picker that the field opens, and confirms it. */
    public static void time(AppDriver app, String field, String time) throws InterruptedException {
        app.click(field);
        app.pick(time.substring(0, 10), time.substring(11));
        app.tap("OK");
    }
}
