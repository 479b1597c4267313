/*
 * Checks the local schedule store that signing in fills from the server. The test notes where the
 * server call log stands, signs in, and polls until three calendar-list requests appear. It parses
 * each request's JSON and checks that their date ranges join without gaps. It then waits for the
 * laterDataFlg preference before querying SQLiteDAOImpl for recurring entries, one day's timed and
 * all-day entries and a month's per-day flags. Last, it checks that building the store with
 * refresh set empties it.
 */
package com.oa8000.android.schedule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.schedule.model.CalendarVOModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDAOImplTest {

    /**
     * Reduces entries to their detail ids in the store's order, so the list assertions also check
     * ordering.
     */
    private static List<String> ids(List<CalendarVOModel> list) {
        List<String> ids = new ArrayList<>();
        for (CalendarVOModel vo : list) {
            ids.add(vo.getCalendarDetailId());
        }
        return ids;
    }

    /**
     * Parses a yyyy-MM-dd string to midnight of that day in the default time zone.
     */
    private static Date day(String day) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(day);
    }

    @Test
    public void signInFillsTheLocalStoreFromThreeTimeRanges() throws Exception {
        // only this sign-in's calls: earlier tests in the same JVM used the same server
        int from = StandInServer.calls().size();
        new AppDriver().signIn();
        List<JSONObject> calls = new ArrayList<>();
        // Polls up to 200 times at 100 ms, about 20 s, and stops once three requests are found;
        // the list is rebuilt each round so no request is counted twice.
        for (int wait = 0; wait < 200 && calls.size() < 3; wait++) {
            Thread.sleep(100);
            calls.clear();
            for (String call : StandInServer.calls().subList(from, StandInServer.calls().size())) {
                if (call.startsWith("getCalendarList ")) {
                    // Each logged call is the method name, a space, then the request JSON, so only
                    // the text after the first space is parsed.
                    calls.add(new JSONObject(call.substring(call.indexOf(' ') + 1)));
                }
            }
        }
        // this month's neighbours first, then the year before and the year after, without gaps
        assertEquals(3, calls.size());
        // The first range must start on day 1 of the previous month; for example, in month 3 it
        // starts on day 1 of month 2, and in month 1 the add also steps the year back.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(format.format(month.getTime()), calls.get(0).getString("startDate"));
        // The second range must end where the first begins and the third begin where the first
        // ends, so together the three cover one unbroken span.
        assertEquals(calls.get(0).getString("startDate"), calls.get(1).getString("endDate"));
        assertEquals(calls.get(0).getString("endDate"), calls.get(2).getString("startDate"));
        Context context = RuntimeEnvironment.getApplication();
        // Waits up to 5 s, 50 polls of 100 ms, for laterDataFlg in CalendarData to become true
        // before the store is read.
        for (int wait = 0; wait < 50 && !context.getSharedPreferences("CalendarData", Context.MODE_PRIVATE).getBoolean("laterDataFlg", false); wait++) {
            Thread.sleep(100);
        }
        // Built with false so the synced rows stay; true empties the store, as the last step
        // shows.
        SQLiteDAOImpl store = new SQLiteDAOImpl(context, false);
        assertEquals(List.of("CAL001", "CAL003", "CAL002"), ids(store.getCycleCalendarList(App.USER_ID)));
        // A semicolon-joined id string queries the entries of several users at once.
        assertEquals(List.of("CAL101", "CAL102"), ids(store.getCycleCalendarList("USER0002;USER0003")));
        assertEquals(List.of("CAL004"), ids(store.fetchCalendarForDay(day("2026-12-18"), App.USER_ID)));
        assertEquals(List.of("CAL005"), ids(store.fetchCalendarForFullDay(day("2026-12-28"), App.USER_ID)));
        // The all-day entry found just above must not appear in the day query, so timed and
        // all-day entries come from separate queries.
        assertTrue(store.fetchCalendarForDay(day("2026-12-28"), App.USER_ID).isEmpty());
        Map<Integer, Boolean> december = store.getCalendarExistForMonth(2026, 12, App.USER_ID);
        // The map has one key per day of the month, 31 for month 12, with true only on days that
        // hold an entry.
        assertEquals(31, december.size());
        assertTrue(december.get(18) && december.get(21) && december.get(28));
        assertFalse(december.get(19));

        // The new instance is not kept and serves only to clear the store; the earlier instance
        // then sees the empty data.
        new SQLiteDAOImpl(context, true);           // a refresh empties the store before syncing again
        assertTrue(store.getCycleCalendarList(App.USER_ID).isEmpty());
    }
}
