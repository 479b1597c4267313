package com.oa8000.android.task.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.message.activity.MessageShowListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTaskTest {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        System.out.println("VIEW " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility()
            + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void top(AppDriver app) {
        System.out.println("TOP " + app.top().getClass().getSimpleName() + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver().signIn();
        top(app);
        app.start(TaskShowList.class, null);
        app.settle(3000);
        top(app);
        dump(app.top().getWindow().getDecorView(), "");
        for (String c : StandInServer.calls()) System.out.println("CALL " + c);
    }
}
