package com.oa8000.android.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.homepage.model.UndoItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageUndoListActivityTest {

    /**
     * Drains the main looper and looks for a newly started activity, up to 150 times 20 ms apart
     * (about 3 s), because screens may start activities only after background work ends. Each call
     * takes one intent off the queue and returns null if none came.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Keeps only the text after the last dot of the class name, so "a.b.ChatTalkActivity" becomes
     * "ChatTalkActivity".
     */
    private static String name(Intent intent) {
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Each row opens its module's list; a row's title opens the item itself, once the server allows viewing it. */
    @Test
    public void rowsOpenTheirModuleAndTitlesTheirItem() throws Exception {
        AppDriver app = new AppDriver().signIn();
        MessageDB chats = ((App) app.top().getApplication()).getMessageDB();
        // Without unread chats stored, the list would have no chat row and the expected string's
        // last "chat:" entry would be missing.
        app.settleUntil(() -> !chats.getChatNewUnRead(App.USER_ID).isEmpty(), 10000); // the chat poll has stored new messages
        // Baseline index so the checkDataBeforeView check below sees only calls made after the
        // list opened.
        int from = StandInServer.calls().size();
        app.start(HomePageUndoListActivity.class, null);
        Activity undo = app.top();
        ListView list = (ListView) app.view("home_page_undo_list");
        StringBuilder opened = new StringBuilder();
        // Positions count header views, so data rows run from the header count up to the count
        // minus the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            UndoItemModel item = (UndoItemModel) list.getAdapter().getItem(i);
            list.performItemClick(null, i, i);
            Intent row = started(undo);
            // The title is clicked on a fresh view from getView rather than on a laid-out child,
            // so the title's own listener fires and not the row's.
            list.getAdapter().getView(i, null, list).findViewById(app.id("undo_msg_title")).performClick();
            Intent title = started(undo);
            opened.append(item.getModuleType()).append(':').append(name(row)).append('/').append(name(title)).append(' ');
        }
        assertEquals("msg1:MessageShowList/MessageDetailActivity msg2:MessageShowList/MessageDetailActivity"
                + " trace0:TraceShowList/TraceDetailActivity task:TaskShowList/TaskDetailActivity"
                + " meeting:MeetingShowList/MeetingDetailActivity calendar:ScheduleShowListActivity/ScheduleDetailActivity"
                + " chat:ChatMainActivity/ChatTalkActivity ",
                opened.toString());
        // The calendar title is opened only after a checkDataBeforeView call carrying its link id.
        assertEquals(true, StandInServer.calls().stream().skip(from)
                .anyMatch(c -> c.startsWith("checkDataBeforeView ") && c.contains("\"linkId\": \"CAL0001\"")));
    }

    /** A cooperate workflow row (module type trace10) opens the workflow list. */
    @Test
    public void aCooperateWorkflowRowOpensTheWorkflowList() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(HomePageUndoListActivity.class, null);
        Activity undo = app.top();
        ListView list = (ListView) app.view("home_page_undo_list");
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            UndoItemModel item = (UndoItemModel) list.getAdapter().getItem(i);
            if ("trace0".equals(item.getModuleType())) {
                // The adapter returns this same model object, so the row click below reads the
                // changed type.
                item.setModuleType("trace10");                // as the server marks a cooperate workflow
                list.performItemClick(null, i, i);
                Intent next = started(undo);
                assertEquals("TraceShowList", next == null ? null : name(next));
                return;
            }
        }
        // Reached only if no row had module type trace0.
        throw new AssertionError("no workflow row");
    }
}
