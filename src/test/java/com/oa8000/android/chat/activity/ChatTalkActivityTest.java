package com.oa8000.android.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.util.Base64;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Talking in a conversation: text, faces, a photo, a voice clip and a location. */
@RunWith(RobolectricTestRunner.class)
public class ChatTalkActivityTest {

    @After
    public void stopPoll() throws InterruptedException {
        ChatPage.stopPoll();
    }

    /**
     * A logged call is the operation name, a space, then its parameters as JSON. For example,
     * "HtClientServlet1 {...}" keeps only the part from the first brace.
     */
    private static JSONObject params(String call) throws Exception {
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    /**
     * The newest message is the adapter item at position getCount() - 1.
     */
    private static ChatMessageItemModel last(ListView messages) {
        return (ChatMessageItemModel) messages.getItemAtPosition(messages.getCount() - 1);
    }

    /** Leaves the conversation with its back button (which ends its background work). */
    private static void close(AppDriver app) throws InterruptedException {
        app.click("left_part_layout");
    }

    @Test
    public void textAndFacesAreSentAndListed() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        ListView messages = (ListView) app.view("msg_listView");
        // On opening, the chat already shows the message the poll delivered for Li Na.
        assertEquals("The report is on your desk [微笑]", last(messages).getMessage());
        int shown = messages.getCount();
        assertEquals(View.GONE, app.view("player").getVisibility()); // nothing typed: no send button

        // The short settle lets the text watcher show the send button before it is clicked.
        app.type("edit_message", "See you at 3+4=7").settle(100);
        app.click("player");
        String content = params(StandInServer.lastCall("HtClientServlet1")).getString("content");
        // The content is Base64 with '+' and '=' sent as #6x; and #7x;. The test swaps them back
        // before decoding, so the typed text must round-trip exactly.
        assertEquals("See you at 3+4=7", new String(Base64.decode(content.replace("#6x;", "+").replace("#7x;", "="))));
        assertEquals(shown + 1, messages.getCount());
        assertEquals("1", last(messages).getReceiverState());
        // A successful send empties the input.
        assertEquals("", ((TextView) app.view("edit_message")).getText().toString());

        app.click("face_btn");
        // The first page of the face pager is a GridView, and child 2 is its third face.
        GridView faces = (GridView) ((ViewPager) app.view("viewSwitcher")).getChildAt(0);
        faces.getChildAt(2).findViewById(R.id.imageview).performClick();
        String face = ((TextView) app.view("edit_message")).getText().toString();
        // A face goes into the input as a bracketed name, like the "[微笑]" already seen in the
        // list.
        assertTrue(face.matches("\\[.+\\]"));
        app.click("player");
        content = params(StandInServer.lastCall("HtClientServlet1")).getString("content");
        assertEquals(face, new String(Base64.decode(content.replace("#6x;", "+").replace("#7x;", "="))));
        // USER0002 is the receiver for Li Na's chat.
        assertEquals("USER0002", params(StandInServer.lastCall("HtClientServlet1")).getString("receiver"));

        // a message of another chat arrives (the poll hands out again what the store no longer holds): its tip opens that chat
        MessageDB db = ((App) app.top().getApplication()).getMessageDB();
        // Only the id of the first stored message of the USER0004 chat is used. Removing it makes
        // that message count as new when the poll brings it again.
        db.deleteMsg(db.getMsg(App.USER_ID, "USER0004", 1, "").get(0).getMessageId());
        // The tip bar names the sender as "Liu Yang:", so USER0004 is Liu Yang's chat.
        app.settleUntil(() -> "Liu Yang:".equals(((TextView) app.view("navigation_tip_name")).getText().toString()), 5000);
        app.click("navigation_tip_layout");
        // Tapping the tip switches the screen to that other chat.
        assertEquals("Liu Yang", ((TextView) app.view("module_name")).getText().toString());
        close(app);
    }

    @Test
    public void leavingAConversationSendsItsKickStatusNotice() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        close(app);
        // The same check is asserted after the wait, so the test fails if the notice never
        // arrives.
        BooleanSupplier sent = () -> StandInServer.calls().stream()
                .anyMatch(c -> c.startsWith("HtClientServlet5 ") && c.contains("kickStatus"));
        app.settleUntil(sent, 3000);
        assertTrue(sent.getAsBoolean());
    }

    @Test
    public void aPhotoIsUploadedAndOpensInTheViewer() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        Activity talk = app.top();
        app.click("bottom_add");
        app.view("select_from_camera").performClick();
        // The app's camera request is caught instead of being run. Its EXTRA_OUTPUT names the file
        // the app will read.
        ShadowActivity.IntentForResult camera = shadowOf(talk).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a small 40x30 JPEG where the app asked, as a camera would.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data is enough, because the app reads the file it named itself.
        shadowOf(talk).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.settle(2000);

        JSONObject upload = params(StandInServer.lastCall("uploadImageFileForWapChat"));
        // Type "1" marks a picture, both in the upload and in the list row below.
        assertEquals("1", upload.getString("type"));
        assertEquals("USER0002", upload.getString("receiver"));
        ListView messages = (ListView) app.view("msg_listView");
        ChatMessageItemModel sent = last(messages);
        assertEquals("1", sent.getType());
        // The listed row and the upload share one id.
        assertEquals(upload.getString("chatId"), sent.getMessageId());
        assertTrue(new File(sent.getImgPath()).exists());

        // row() converts the list position into a drawn child, so the last message's picture is
        // clicked even if the list is scrolled.
        ChatPage.row(messages, messages.getCount() - 1, R.id.chat_image).performClick();
        app.settle(1000);
        assertEquals(ChatImageActivity.class, app.top().getClass());
        // The viewer pages through the conversation's pictures, and this chat has just this one.
        assertEquals(1, ((ViewPager) app.view("div_main")).getAdapter().getCount());
        app.click("div_main"); // a tap on the picture shows its bar, once no second tap follows
        app.click("btn_nv_home");
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The toast text carries a path starting at its first '/'. That file must exist after the
        // tap.
        assertTrue(new File(toast.substring(toast.indexOf('/'))).exists());
        // Leaves the viewer and returns to the chat before close.
        app.back();
        close(app);
    }

    /** Picks this picture of the storage card from the gallery for Li Na; returns the message that one upload sent. */
    private static ChatMessageItemModel sendPicked(String path, Bitmap.CompressFormat format) throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        Activity talk = app.top();
        app.click("bottom_add");
        app.view("select_photo").performClick();
        // The picture is placed on external storage, which ChatPage.open set as mounted.
        File photo = new File(Environment.getExternalStorageDirectory(), path);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        // Counted before the gallery result, so the check below proves exactly one upload.
        long uploads = StandInServer.count("uploadImageFileForWapChat");
        ShadowActivity.IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
        // The gallery answer is a file Uri in the result's data.
        shadowOf(talk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.settle(2000);

        assertEquals(uploads + 1, StandInServer.count("uploadImageFileForWapChat"));
        ChatMessageItemModel sent = last((ListView) app.view("msg_listView"));
        close(app);
        return sent;
    }

    @Test
    public void aPhotoFromAFolderWithADotIsUploaded() throws Exception {
        // The dot in "my.album" must not be mistaken for the file's extension: the name stays
        // park.jpg.
        ChatMessageItemModel sent = sendPicked("Pictures/my.album/park.jpg", Bitmap.CompressFormat.JPEG);
        assertEquals("1", sent.getType());
        assertTrue(sent.getImgPath().endsWith("/park.jpg"));
    }

    @Test
    public void aPngPhotoIsUploadedAsAJpg() throws Exception {
        ChatMessageItemModel sent = sendPicked("Pictures/Screenshots/screen.png", Bitmap.CompressFormat.PNG);
        // A PNG is stored under the same base name with a .jpg ending.
        assertEquals("screen.jpg", new File(sent.getImgPath()).getName());
    }

    /**
     * The hold length is the event time minus the down time. Both presses below share one down
     * time.
     */
    private static void press(View button, int action, long down, long at) {
        button.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 10, 10, 0));
    }

    @Test
    public void aVoiceClipIsUploadedAndATooShortOneIsDropped() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        app.click("change_audio_btn");
        View hold = app.view("audio_btn");
        long down = SystemClock.uptimeMillis();
        press(hold, MotionEvent.ACTION_DOWN, down, down);
        // Lets the app start recording before the test reaches into its recorder.
        app.settle(300);
        // the device records into the file the recorder was given
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(app.top(), "audioRecorder"), "recorder");
        byte[] clip = "#!AMR\nvoice".getBytes();
        // Robolectric's recorder writes nothing, so the test puts the clip where the app told it
        // to record.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), clip);
        app.settle(1500);
        // The release comes 1800 ms after the press, long enough for the clip to be kept.
        press(hold, MotionEvent.ACTION_UP, down, down + 1800);
        app.settle(2000);
        JSONObject upload = params(StandInServer.lastCall("uploadImageFileForWapChat"));
        assertEquals("2", upload.getString("type"));
        // The uploaded fileContent must decode to exactly the bytes written, and type "2" marks
        // voice.
        assertArrayEquals(clip, Base64.decode(upload.getString("fileContent")));
        assertEquals("2", last((ListView) app.view("msg_listView")).getType());

        // Marks the log so only calls after this point are checked for an upload.
        int uploads = StandInServer.calls().size();
        down = SystemClock.uptimeMillis();
        press(hold, MotionEvent.ACTION_DOWN, down, down);
        // A 100 ms hold is too short. The app shows the chatRecordingTime toast and uploads
        // nothing.
        press(hold, MotionEvent.ACTION_UP, down, down + 100);
        app.settle(1000);
        assertEquals(app.top().getString(R.string.chatRecordingTime), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.calls().subList(uploads, StandInServer.calls().size()).stream()
                .noneMatch(c -> c.startsWith("uploadImageFileForWapChat ")));
        close(app);
    }

    @Test
    public void aPlaceFoundBySearchIsShared() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        app.click("bottom_add");
        app.click("share_location_layout");
        assertEquals(ChatShareLocationActivity.class, app.top().getClass());
        ListView places = (ListView) app.view("chat_share_list");
        ChatLocShareModel here = (ChatLocShareModel) places.getItemAtPosition(0);
        assertEquals("Beijing 1 Xichang'an Street", here.getAddString()); // the device's position
        assertTrue(places.getCount() > 2);

        app.click("right_part_add_image_layout");
        assertEquals(ChatShareLocSearchActivity.class, app.top().getClass());
        // The search button stays hidden until something is typed.
        assertEquals(View.GONE, app.view("chat_search_text").getVisibility());
        // "Nowhere" finds no place, so the empty-result cover is shown.
        app.type("searchInput", "Nowhere").settle(100);
        app.click("chat_search_text");
        assertEquals(View.VISIBLE, app.view("chat_share_loc_cover").getVisibility());
        // "Museum" finds exactly one place, which is then picked and sent.
        app.type("searchInput", "Museum");
        app.click("chat_search_text");
        ListView found = (ListView) app.view("chat_search_list");
        assertEquals(1, found.getCount());
        app.item("chat_search_list", 0);
        app.settle(1500);
        app.click("right_part");
        app.settle(1500);

        JSONObject sent = params(StandInServer.lastCall("sendLocationForChat"));
        // longAndLan is longitude;latitude, for example 116.4013;39.9051. The listed row keeps the
        // latitude 39.9051 on its own.
        assertEquals("116.4013;39.9051", sent.getString("longAndLan"));
        assertEquals("USER0002", sent.getString("receiver"));
        ChatMessageItemModel shared = last((ListView) app.view("msg_listView"));
        assertEquals("4", shared.getType());
        assertEquals("39.9051", shared.getChatLatitude());
        close(app);
    }

    @Test
    public void aFailedLocationIsSentAgainAsALocation() throws Exception {
        AppDriver app = ChatPage.open();
        ChatMessageItemModel failed = new ChatMessageItemModel();
        // The saved row gets a fresh id, which the resend must reuse as its chatId.
        failed.setMessageId(MessageDB.gainedNo());
        failed.setSender(App.USER_ID);
        failed.setReceiver("USER0002");
        failed.setType("4");
        failed.setMessage("Beijing 1 Xichang'an Street");
        // reserve2 holds the longitude. The resend joins it with the latitude as 116.405;39.9065.
        failed.setReserve2("116.405");
        failed.setChatLatitude("39.9065");
        failed.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Saved with receiver state "5". In that state, the row's chat_state control, once
        // confirmed with OK, makes the app send the location again.
        failed.setReceiverState("5");
        ((App) app.top().getApplication()).getMessageDB().saveMsgForMap(failed);
        ChatPage.talk(app, "Li Na");
        ListView messages = (ListView) app.view("msg_listView");
        long sent = StandInServer.count("sendLocationForChat");
        // row() clicks the status control of the last drawn row, which is the saved location.
        ChatPage.row(messages, messages.getCount() - 1, R.id.chat_state).performClick();
        app.tap("OK").settle(1500);

        assertEquals(sent + 1, StandInServer.count("sendLocationForChat"));
        JSONObject again = params(StandInServer.lastCall("sendLocationForChat"));
        assertEquals(failed.getMessageId(), again.getString("chatId"));
        // The resend must rebuild the coordinates and the place name from the stored row and send
        // them as a location.
        assertEquals("116.405;39.9065", again.getString("longAndLan"));
        assertEquals("Beijing 1 Xichang'an Street", again.getString("location"));
        close(app);
    }

    @Test
    public void aSearchWithNoPlacesClearsTheEarlierPlaces() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Li Na");
        app.click("bottom_add");
        app.click("share_location_layout");
        app.click("right_part_add_image_layout");
        app.type("searchInput", "Museum");
        app.click("chat_search_text");
        ListView found = (ListView) app.view("chat_search_list");
        // Child counts are used here because the emptied list is checked through its drawn rows.
        assertEquals(1, found.getChildCount());
        app.type("searchInput", "Nowhere");
        app.click("chat_search_text");
        assertEquals(View.VISIBLE, app.view("chat_share_loc_cover").getVisibility());
        // A search with no result must also remove the earlier result's drawn rows.
        assertEquals(0, found.getChildCount());
        app.click("left_part_layout");
        // left_part_layout left the search, and back now leaves the share-location screen.
        app.back();
        close(app);
    }

    @Test
    public void aSharedLocationOpensOnTheMap() throws Exception {
        AppDriver app = ChatPage.open();
        ChatPage.talk(app, "Liu Yang");
        ListView messages = (ListView) app.view("msg_listView");
        // Row 0 of Liu Yang's chat is a location from the other side. Clicking its cover opens the
        // map.
        ChatPage.row(messages, 0, R.id.cover_web_view_other).performClick();
        app.settle(1500);
        assertEquals(ChatLocInfoActivity.class, app.top().getClass());
        // The map screen shows the shared address.
        assertEquals("Beijing 1 Xichang'an Street", ((TextView) app.view("chat_loc_add")).getText().toString());
        app.back();
        close(app);
    }
}
