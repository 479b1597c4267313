/*
 * Robolectric tests of swipe menus and pull-to-refresh on the contact list. Before each test, the
 * list screen is opened and allowed to load, and the ListView is kept in a field. drag feeds the
 * ListView a down event, five evenly spaced moves and an up event, then lets animations settle.
 * row maps an adapter position to its visible SwipeMenuLayout, and swipe drags across the middle
 * of that row. The tests cover three cases: a menu item acting on its own row, a tap that only
 * closes an open menu, and a pull from the top that reloads the list.
 */
package com.oa8000.android.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.contact.activity.ContactDetailActivity;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.androidphone_8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swipe menus and pull-to-refresh on a list: the company contact list. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuRefreshListViewTest {

    private AppDriver app;
    private ListView list;

    @Before
    public void openContacts() throws Exception {
        app = new AppDriver().signIn();
        app.start(ContactShowList.class, new Intent());
        // Lets the address list load before the ListView is looked up.
        app.settle(1500);
        list = (ListView) app.view("contact_show_list");
    }

    /** A finger pressed at (x0, y0), moved in steps to (x1, y1) and lifted. */
    private void drag(float x0, float y0, float x1, float y1) throws InterruptedException {
        // The arguments are down time, event time, action, x, y and meta state. All events share
        // down time 0, so they form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move is 10 ms after the last and covers a fifth of the distance. For a left
            // swipe from 280 to 60, x goes 236, 192, 148, 104, 60.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x1, y1, 0));
        // Gives the open or close animation and any refresh load time to finish.
        app.settle(600);
    }

    private SwipeMenuLayout row(int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted. A
        // row scrolled out of view yields null, and the cast passes null on.
        return (SwipeMenuLayout) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void swipe(int position, boolean left) throws InterruptedException {
        SwipeMenuLayout row = row(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // A left swipe runs from x 280 to 60 and a right swipe the other way, both along the row's
        // vertical centre.
        drag(left ? 280 : 60, y, left ? 60 : 280, y);
    }

    @Test
    public void swipeOpensTheRowMenuAndItsItemActsOnThatRow() throws Exception {
        swipe(1, true);
        SwipeMenuLayout row = row(1);
        assertTrue(row.isOpen());
        // The row's second child is its menu, with three items. The third item is checked to be
        // the email action.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(3, menu.getChildCount());
        View email = menu.getChildAt(2);
        assertEquals("Admin", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertEquals(app.top().getString(R.string.contactEmail), ((TextView) ((ViewGroup) email).getChildAt(0)).getText().toString());

        email.performClick();
        // Peeking does not remove the started intent from the queue.
        Intent mail = shadowOf(app.top().getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:admin@example.com", mail.getDataString());

        swipe(1, false);
        assertFalse(row(1).isOpen());
    }

    @Test
    public void tapWhileAMenuIsOpenOnlyClosesIt() throws Exception {
        swipe(1, true);
        // With a menu open, the first tap on a row only closes the menu and the list stays in
        // front. The second tap opens the detail.
        app.item("contact_show_list", 2);
        assertEquals(ContactShowList.class, app.top().getClass());
        app.item("contact_show_list", 2);
        assertEquals(ContactDetailActivity.class, app.top().getClass());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        long loads = StandInServer.count("getAddressList");
        // Starts near the top edge and drags 395 pixels down, far enough to trigger a refresh.
        // Exactly one more address-list request is expected.
        drag(100, 5, 100, 400);
        assertEquals(loads + 1, StandInServer.count("getAddressList"));
        // The list's first child is the refresh header. After the reload, its text is back to the
        // pull prompt.
        TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(app.top().getString(R.string.commonPullToRefresh), header.getText().toString());
        assertEquals(7, list.getAdapter().getCount());
    }
}
