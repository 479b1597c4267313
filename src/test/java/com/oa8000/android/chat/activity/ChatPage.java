package com.oa8000.android.chat.activity;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.homepage.activity.HomePageNewActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Opens the chat module the way the app does and finds rows on its screens. */
public final class ChatPage {

    private ChatPage() {
    }

    /**
     * Signs in, turns chat on as a server with chat would at sign-in (the stand-in's account has it
     * off), opens the home page again, which starts the message poll, and taps its chat entry.
     */
    public static AppDriver open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver().signIn();
        App.chatFlg = true;
        app.start(HomePageNewActivity.class, null);
        app.tapHomeItem("chat");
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
