package com.oa8000.android.chat.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @After
    public void stopPoll() {
        ((App) RuntimeEnvironment.getApplication()).getChatGetMessageThread().stop();
    }

    @Test
    public void lists() throws Exception {
        AppDriver app = new AppDriver().signIn();
        App.chatFlg = true;
        app.start(com.oa8000.android.homepage.activity.HomePageNewActivity.class, null);
        android.widget.GridView grid = (android.widget.GridView) app.view("more_grid_view");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("chat".equals(((com.oa8000.android.homepage.model.HomePageItemModel) grid.getAdapter().getItem(i)).getMark())) {
                app.item("more_grid_view", i);
            }
        }
        app.settle(3000);
        System.out.println("TOP " + app.top().getClass());
        for (String c : StandInServer.calls()) if (c.startsWith("HtClient") || c.startsWith("get")) System.out.println("CALL " + c.substring(0, Math.min(200, c.length())));
        ListView chats = (ListView) app.view("chat_chat_listView");
        System.out.println("CHATS " + chats.getAdapter().getCount());
        for (int i = 0; i < chats.getAdapter().getCount(); i++) System.out.println("  " + ((com.oa8000.android.chat.model.ChatNewItemModel) chats.getAdapter().getItem(i)).getSenderName() + " / " + ((com.oa8000.android.chat.model.ChatNewItemModel) chats.getAdapter().getItem(i)).getContent());
        int n = StandInServer.calls().size();
        app.item("chat_chat_listView", 0);
        app.settle(1500);
        System.out.println("TOP " + app.top().getClass());
        ListView msgs = (ListView) app.view("msg_listView");
        System.out.println("MSGS " + msgs.getAdapter().getCount());
        System.out.println("SENDVIS " + app.view("player").getVisibility());
        app.type("edit_message", "See you at three");
        System.out.println("SENDVIS " + app.view("player").getVisibility());
        app.click("player");
        app.settle(1500);
        System.out.println("MSGS " + msgs.getAdapter().getCount() + " edit=" + ((TextView) app.view("edit_message")).getText());
        app.click("face_btn");
        System.out.println("FACEVIS " + app.view("face_ll").getVisibility());
        android.support.v4.view.ViewPager sw = (android.support.v4.view.ViewPager) app.view("viewSwitcher");
        System.out.println("FACEPAGES " + sw.getAdapter().getCount() + " child " + sw.getChildCount());
        android.widget.GridView fg = (android.widget.GridView) sw.getChildAt(0);
        System.out.println("FACEGRID " + fg + " " + (fg == null ? 0 : fg.getAdapter().getCount()));
        System.out.println("FACEKIDS " + fg.getChildCount()); fg.getChildAt(2).findViewById(com.oa8000.androidphone_8.R.id.imageview).performClick();
        app.settle(300);
        System.out.println("EDIT " + ((TextView) app.view("edit_message")).getText());
        app.click("player");
        app.settle(1500);
        System.out.println("MSGS " + msgs.getAdapter().getCount());
        android.app.Activity talk = app.top();
        app.click("bottom_add");
        app.view("select_from_camera").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult cam = org.robolectric.Shadows.shadowOf(talk).getNextStartedActivityForResult();
        android.net.Uri out = cam.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(out.getPath())) { bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo); }
        org.robolectric.Shadows.shadowOf(talk).receiveResult(cam.intent, android.app.Activity.RESULT_OK, null);
        app.settle(2000);
        System.out.println("MSGS " + msgs.getAdapter().getCount());
        app.click("change_audio_btn");
        android.view.View audio = app.view("audio_btn");
        System.out.println("AUDIOVIS " + audio.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        audio.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.settle(300);
        Object rec = org.robolectric.util.ReflectionHelpers.getField(talk, "audioRecorder");
        android.media.MediaRecorder mr = org.robolectric.util.ReflectionHelpers.getField(rec, "recorder");
        String outPath = org.robolectric.Shadows.shadowOf(mr).getOutputPath();
        System.out.println("REC " + outPath);
        java.nio.file.Files.write(new java.io.File(outPath).toPath(), "#!AMR\n0123456789".getBytes());
        app.settle(1500);
        audio.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1800, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        app.settle(2000);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("MSGS " + msgs.getAdapter().getCount());
        app.click("bottom_add");
        app.click("share_location_layout");
        System.out.println("TOP " + app.top().getClass());
        ListView locs = (ListView) app.view("chat_share_list");
        System.out.println("LOCS " + locs.getAdapter().getCount());
        for (int i = 0; i < locs.getAdapter().getCount(); i++) { com.oa8000.android.chat.model.ChatLocShareModel m = (com.oa8000.android.chat.model.ChatLocShareModel) locs.getAdapter().getItem(i); System.out.println("  L " + m.getTitle() + " | " + m.getAddString()); }
        app.item("chat_share_list", 2);
        app.click("right_part");
        app.settle(2000);
        System.out.println("TOP " + app.top().getClass());
        System.out.println("MSGS " + msgs.getAdapter().getCount());
        for (int i = n; i < StandInServer.calls().size(); i++) { String c = StandInServer.calls().get(i); if (!c.startsWith("HtClientServlet2") && !c.startsWith("HtClientServlet3")) System.out.println("CALL " + c.substring(0, Math.min(300, c.length()))); }
    }
}
