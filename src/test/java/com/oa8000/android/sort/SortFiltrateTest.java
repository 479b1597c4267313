/*
 * Robolectric tests for the sort, filter and category bars on the follow list. Each test checks
 * the getConcernList request that a choice triggers. tap sleeps longer than the bars' half-second
 * guard before each click. filterByTitle opens the filter panel and types into the first filter
 * row's text field. The first test stacks the choices: the sort stays in the request after a
 * filter is applied, and the category is then added to both. The second test checks that reset
 * clears a typed filter before it is sent.
 */
package com.oa8000.android.sort;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.concern.activity.ConcernListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sort, filter and category choices on a list screen (the follow list) and the request each sends. */
@RunWith(RobolectricTestRunner.class)
public class SortFiltrateTest {

    /**
     * One filter entry as plain JSON. The check below escapes its quotes because the filter list
     * travels as a JSON string inside the request.
     */
    private static final String TITLE_LIKE_BUDGET =
            "{\"dbName\":\"title\",\"modelType\":\"String\",\"modelValue\":\"budget\",\"searchMode\":\"like\",\"encodeFlg\":\"0\"}";

    private static AppDriver followList() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(ConcernListActivity.class, null);
        return app;
    }

    /** The sort and filter bars ignore a second tap within half a second. */
    private static AppDriver tap(AppDriver app, String view) throws Exception {
        // Real time, 600 ms, which is over the half-second window in which a second tap is
        // ignored.
        Thread.sleep(600);
        return app.click(view);
    }

    private static String lastRequest() {
        return StandInServer.lastCall("getConcernList");
    }

    private static void filterByTitle(AppDriver app, String text) throws Exception {
        tap(app, "filtrate_title_layout");
        // getChildAt(0) is the first visible row of the filter list, taken here as the title
        // filter.
        ListView filters = (ListView) app.view("filtrate_list_view");
        ((EditText) filters.getChildAt(0).findViewById(app.id("filtrate_edit"))).setText(text);
    }

    @Test
    public void sortFilterAndCategoryShapeTheListRequest() throws Exception {
        AppDriver app = followList();
        // Row 3 of the sort list is expected to sort by title in ascending order.
        tap(app, "sort_title_layout").item("sort_list_view", 3);
        assertEquals(true, lastRequest().contains("\"orderName\": \"title\", \"orderType\": \"asc\""));

        filterByTitle(app, "budget");
        tap(app, "filtrate_sure");
        assertEquals(true, lastRequest().contains(TITLE_LIKE_BUDGET.replace("\"", "\\\"")));
        // The earlier sort choice is still in the request after the filter is applied.
        assertEquals(true, lastRequest().contains("\"orderName\": \"title\""));

        tap(app, "classify_title_layout").item("parent_category_list", 1);
        // The second parent category is expected to offer three child categories.
        assertEquals(3, ((ListView) app.view("child_category_list")).getAdapter().getCount());
        app.item("child_category_list", 2);
        assertEquals(true, lastRequest().contains("\"linkModuleMenuType\": \"msg\", \"linkModuleType\": \"2\""));
        // The adapter's count includes two rows that are not follow entries, so subtracting 2
        // asserts that two entries are listed.
        assertEquals(2, ((ListView) app.view("concern_show_list")).getAdapter().getCount() - 2);
    }

    @Test
    public void resetDropsTheTypedFilter() throws Exception {
        AppDriver app = followList();
        filterByTitle(app, "budget");
        tap(app, "filtrate_reset");
        tap(app, "filtrate_sure");
        // After reset, the filter list is sent as an empty JSON array inside a string.
        assertEquals(true, lastRequest().contains("\"searchModelList\": \"[]\""));
    }
}
