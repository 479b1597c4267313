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
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
        for (int i = 0; i < msgs.getAdapter().getCount(); i++) { com.oa8000.android.chat.model.ChatMessageItemModel m = (com.oa8000.android.chat.model.ChatMessageItemModel) msgs.getAdapter().getItem(i); System.out.println("  M " + m.getType() + " " + m.getMessage() + " | " + m.getImgPath() + " | " + m.getVoicePath() + " | " + m.getReceiverState()); }
        for (int i = n; i < StandInServer.calls().size(); i++) { String c = StandInServer.calls().get(i); if (!c.startsWith("HtClientServlet2") && !c.startsWith("HtClientServlet3")) if (c.length() > 0) System.out.println("CALL " + c.substring(0, Math.min(300, c.length()))); }
    }

    @Test
    public void contacts() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppDriver app = new AppDriver().signIn();
        App.chatFlg = true;
        app.start(com.oa8000.android.homepage.activity.HomePageNewActivity.class, null);
        android.widget.GridView grid = (android.widget.GridView) app.view("more_grid_view");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("chat".equals(((com.oa8000.android.homepage.model.HomePageItemModel) grid.getAdapter().getItem(i)).getMark())) {
                app.item("more_grid_view", i);
            }
        }
        app.settle(2000);
        app.click("chat_contact_layout");
        app.settle(2000);
        ListView users = (ListView) app.view("chat_user_listView");
        System.out.println("USERS " + users.getAdapter().getCount() + " kids " + users.getChildCount());
        for (int i = 0; i < users.getAdapter().getCount(); i++) { com.oa8000.android.contact.model.ContactModel c = (com.oa8000.android.contact.model.ContactModel) users.getAdapter().getItem(i); System.out.println("  U " + c.getId() + " " + c.getName()); }
        users.getChildAt(0).performClick();
        app.settle(2000);
        System.out.println("TOP " + app.top().getClass());
        ListView groups = (ListView) app.view("group_user_list");
        System.out.println("GROUPS " + groups.getAdapter().getCount());
        for (int i = 0; i < groups.getAdapter().getCount(); i++) { com.oa8000.android.chat.model.ChatNewItemModel c = (com.oa8000.android.chat.model.ChatNewItemModel) groups.getAdapter().getItem(i); System.out.println("  G " + c.getGroupId() + " " + c.getGroupName()); }
        app.item("group_user_list", 0);
        app.settle(2000);
        System.out.println("TOP " + app.top().getClass() + " " + ((TextView) app.view("module_name")).getText());
        app.click("right_part");
        app.settle(2000);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.top().getApplication()).getLatestPopupWindow();
        System.out.println("POPUP " + popup + " " + (popup == null ? "" : popup.isShowing()));
        if (popup != null) { ListView pl = (ListView) popup.getContentView().findViewById(com.oa8000.androidphone_8.R.id.popu_jar_list_view); System.out.println("MEMBERS " + pl.getAdapter().getCount()); }
        for (String c : StandInServer.calls()) if (c.startsWith("getChatGroupList") || c.startsWith("getGroupUserList") || c.startsWith("getDiscussion")) System.out.println("CALL " + c);
    }
}
