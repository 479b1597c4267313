package com.oa8000.android.chat.activity;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.chat.model.ChatNewItemModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Opens the chat module the way the app does and finds rows on its screens. */
public final class ChatPage {

    private ChatPage() {
    }

    /** Signs in (the home page starts the message poll) and taps the home grid's chat entry. */
    public static AppDriver open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver().signIn();
        assertTrue(app.tapHomeItem("chat"));
        app.settle(2500);
        return app;
    }

    /** The app's own stop of the message poll. */
    public static void stopPoll() throws InterruptedException {
        ((App) RuntimeEnvironment.getApplication()).getChatGetMessageThread().stop();
        Thread.sleep(700);
    }

    /** Opens the conversation with this person (or group) from the chat list. */
    public static void talk(AppDriver app, String name) throws InterruptedException {
        ListView list = (ListView) app.view("chat_chat_listView");
        for (int i = 0; i < list.getCount(); i++) {
            ChatNewItemModel row = (ChatNewItemModel) list.getItemAtPosition(i);
            if (name.equals(row.getSenderName()) || name.equals(row.getGroupName())) {
                app.item("chat_chat_listView", i);
                return;
            }
        }
        throw new AssertionError("no conversation with " + name);
    }

    /** The shown row of a list that holds this view id. */
    public static View row(ListView list, int position, int id) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }
}
