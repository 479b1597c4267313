/*
 * Checks the chat poll from end to end on a signed-in app. Signing in opens the home page, which
 * starts polling HtClientServlet2. The test counts those calls on StandInServer, reads the stored
 * messages back through MessageDB and reads the chat badge off the home page grid. It then signs
 * out and checks that a kickChat command reaches HtClientServlet5 and that polling stops. The
 * @After hook stops the poll thread so that a later test never counts this test's polls.
 */
package com.oa8000.android.chat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.GridView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.homepage.model.HomePageItemModel;
import com.oa8000.android.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** The background poll: new messages go into the local store once each and count as unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatGetMessageThreadTest {

    /**
     * Stops the poll thread and waits 700 ms so a poll already under way has time to end before
     * the next test starts counting.
     */
    @After
    public void stopPoll() throws InterruptedException {
        ((App) RuntimeEnvironment.getApplication()).getChatGetMessageThread().stop();
        Thread.sleep(700);
    }

    /**
     * StandInServer's count spans every test in the run, so callers always compare it with a value
     * they took earlier.
     */
    private static long polls() {
        return StandInServer.count("HtClientServlet2");
    }

    @Test
    public void polledMessagesAreStoredOnceCountedOnTheHomePageAndThePollEndsAtSignOut() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The index in the call log where this test begins, so the receivedIdList search below
        // skips calls made by earlier tests.
        int from = StandInServer.calls().size();
        long before = polls();
        AppDriver app = new AppDriver().signIn(); // the home page starts the poll
        app.settle(1000);
        // Measured as a difference from before, because the counter is shared across tests.
        assertTrue(polls() - before >= 3); // the stand-in hands the same batch out again on every other poll
        assertTrue(StandInServer.lastCall("HtClientServlet2").contains("\"receiver\": \"" + App.USER_ID + "\""));
        // The ids of a received batch go back in one call, joined by "__".
        assertTrue(StandInServer.calls().stream().skip(from).anyMatch(c -> c.startsWith("HtClientServlet2 ")
                && c.contains("\"receivedIdList\": \"C1001__C1002__C1003__C1004\"")));

        // getMsg takes the user, the peer, a page number starting at 1 and a group id; an empty
        // peer together with a group id selects a group chat.
        MessageDB db = ((App) app.top().getApplication()).getMessageDB();
        List<ChatMessageItemModel> liNa = db.getMsg(App.USER_ID, "USER0002", 1, "");
        // Only two messages from USER0002, even though the same batch is handed out repeatedly, so
        // a message polled twice is stored once.
        assertEquals(2, liNa.size());
        assertEquals("Hello, are you free at three?", liNa.get(0).getMessage());
        assertEquals("Meeting moved to room 201, call 13800000003 if late", db.getMsg(App.USER_ID, "", 1, "T01").get(0).getMessage());
        // A type "4" message keeps its text in message and its two coordinates in reserve2 and
        // chatLatitude.
        ChatMessageItemModel place = db.getMsg(App.USER_ID, "USER0004", 1, "").get(0);
        assertEquals("4", place.getType());
        assertEquals("Beijing 1 Xichang'an Street", place.getMessage());
        assertEquals("116.405", place.getReserve2());
        assertEquals("39.9065", place.getChatLatitude());

        // Opens the home page again to read the badge from its grid.
        app.start(HomePageNewActivity.class, null);
        GridView grid = (GridView) app.view("more_grid_view");
        String badge = null;
        // Scans every grid item; the item marked "chat" carries its unread count in getUoDoNum.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HomePageItemModel item = (HomePageItemModel) grid.getAdapter().getItem(i);
            if ("chat".equals(item.getMark())) {
                badge = item.getUoDoNum();
            }
        }
        // Four unread, one for each id acknowledged above, not one for each time the batch
        // arrived.
        assertEquals("4", badge);

        // The count before sign-out, so the wait loop below can tell when a new call arrives.
        long kicks = StandInServer.count("HtClientServlet5");
        app.back();
        app.click("btn_dialog_ok");
        app.settle(1500);
        assertEquals(LoginActivity.class, app.top().getClass());
        // Waits at most 100 × 100 ms = 10 s. If no call arrives, the check below reads the older
        // last call and fails.
        for (int wait = 0; wait < 100 && StandInServer.count("HtClientServlet5") == kicks; wait++) {
            Thread.sleep(100);     // sign-out tells the chat server from a background thread
        }
        assertTrue(StandInServer.lastCall("HtClientServlet5").contains("\"command\": \"kickChat\""));
        // No poll may start during a further 1.5 s after sign-out.
        long after = polls();
        app.settle(1500);
        assertEquals(after, polls());
    }
}
