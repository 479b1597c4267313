package com.oa8000.android.swipemenulistview;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.contact.activity.ContactShowList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwipeExploreTest {

    static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(ContactShowList.class, new android.content.Intent());
        app.settle(2000);
        ListView l = (ListView) app.view("contact_show_list");
        System.out.println("LIST " + l.getAdapter().getCount() + " children " + l.getChildCount() + " h " + l.getHeight());
        for (int i = 0; i < l.getChildCount(); i++) System.out.println("ROW " + i + " " + l.getChildAt(i) + " top " + l.getChildAt(i).getTop());
        View row = l.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        drag(l, 280, y, 60, y);
        app.settle(300);
        System.out.println("OPEN " + (row instanceof SwipeMenuLayout ? ((SwipeMenuLayout) row).isOpen() : "n/a"));
        int before = StandInServer.calls().size();
        drag(l, 100, 5, 100, 400);
        app.settle(2000);
        System.out.println("AFTER PULL " + StandInServer.calls().subList(before, StandInServer.calls().size()));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " dialog " + ShadowDialog.getLatestDialog());
    }
}
