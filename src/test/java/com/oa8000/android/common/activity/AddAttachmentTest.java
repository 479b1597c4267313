/*
 * Tests each way of attaching a file to a new message, and what the server receives for it.
 * @Before signs in and opens MessageCreateActivity. Each test then drives one source: the device
 * file list, a photo folder, the document center popup, the video recorder or the voice recorder.
 * The test reads back the StandInServer calls made since its own start index and parses the JSON
 * body of each call. Results are checked in those bodies (segment sizes, paths, names, suffixes)
 * and in the file names on attachment_list_small. Device files are created as zero-filled bytes
 * under the shadowed external storage.
 */
package com.oa8000.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.androidphone_8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Adding attachments to a new message: each source uploads to the server and the file joins the list. */
@RunWith(RobolectricTestRunner.class)
public class AddAttachmentTest {

    private AppDriver app;

    @Before
    public void newMessage() throws Exception {
        // Storage has to be mounted before sign-in and before the message screen opens, since the
        // tests read and write files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = new AppDriver().signIn();
        Bundle b = new Bundle();
        b.putInt("ModuleType", 1);
        b.putString("ModuleName", "Messages");
        b.putBoolean("isMessageTrace", false);
        // The screen reads its ModuleType, ModuleName and isMessageTrace settings from a Bundle
        // passed under the "bundle" extra.
        app.start(MessageCreateActivity.class, new Intent().putExtra("bundle", b));
    }

    /**
     * Reads names from the adapter rather than from the row views, so rows that are not laid out
     * are counted too.
     */
    private List<String> attachments() {
        ListView list = (ListView) app.view("attachment_list_small");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AttachFileModel) list.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    /**
     * Writes size zero bytes at a path relative to the storage root and creates parent folders. A
     * path that begins with "/", such as the recorder paths below, still lands under the root,
     * because File(parent, child) joins the two.
     */
    private static File deviceFile(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Each recorded call is the operation name, a space and a JSON body. Matching "operation "
     * with its trailing space keeps "uploadFile" from also picking up "uploadFileForAudio" or
     * "uploadFileFromFileCenter".
     */
    private static List<JSONObject> calls(String operation, int from) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String call : StandInServer.calls().subList(from, StandInServer.calls().size())) {
            if (call.startsWith(operation + " ")) {
                found.add(new JSONObject(call.substring(operation.length() + 1)));
            }
        }
        return found;
    }

    /**
     * The number of file bytes a call carried, taken by decoding its base64 fileContent.
     */
    private static int decodedLength(JSONObject call) throws Exception {
        return Base64.getDecoder().decode(call.getString("fileContent")).length;
    }

    /** Picks a file of the device's storage root in UploadFileListAct and saves. */
    private void uploadDeviceFile(String name) throws Exception {
        // Opens the device file list at the storage root.
        app.click("fir_first_img_layout");
        ListView files = (ListView) app.view("file_list");
        // Only laid-out rows are scanned. Matching the name plus "(" stops one name from matching
        // a longer name that begins with it. Clicking a row ticks it, right_part saves, and the 2
        // s settle leaves time for the upload.
        for (int i = 0; i < files.getChildCount(); i++) {
            String row = ((android.widget.TextView) files.getChildAt(i).findViewById(R.id.tv_dli)).getText().toString();
            if (row.startsWith(name + "(")) {
                app.item("file_list", i);
            }
        }
        app.click("right_part");
        app.settle(2000);
    }

    @Test
    public void deviceFileIsUploadedInSegments() throws Exception {
        // One full segment plus 75712 bytes, so the upload splits into a full first segment and a
        // 75712-byte second one.
        deviceFile("notes.txt", App.DEFAULT_FILE_SEGMENT_SIZE + 75712);
        int from = StandInServer.calls().size();
        uploadDeviceFile("notes.txt");

        List<JSONObject> parts = calls("uploadFile", from);
        assertEquals(2, parts.size());
        assertEquals(App.DEFAULT_FILE_SEGMENT_SIZE, decodedLength(parts.get(0)));
        // The first segment goes with an empty writeToPath, and the second names a path under
        // upload/tmp.
        assertEquals("", parts.get(0).getString("writeToPath"));
        assertEquals(75712, decodedLength(parts.get(1)));
        assertEquals("upload/tmp/20240301101600.dat", parts.get(1).getString("writeToPath"));
        assertEquals("notes.txt", parts.get(1).getString("fileName"));
        // After a successful save the list closes and the message screen is on top again.
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        assertEquals(List.of("notes.txt"), attachments());
    }

    @Test
    public void emptyOrRefusedFileAddsNothing() throws Exception {
        // An empty file, and a 1000-byte file that the server refuses.
        deviceFile("empty.txt", 0);
        deviceFile("scan.pdf", 1000);
        int from = StandInServer.calls().size();
        // The empty file is rejected before any call: the list stays open and shows the
        // select-a-valid-file toast.
        uploadDeviceFile("empty.txt");
        assertEquals(UploadFileListAct.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.commonPleaseSelectValidFile), ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("uploadFile", from).size());
        // Back to the message screen, so the helper can open the list again.
        app.back();

        uploadDeviceFile("scan.pdf"); // the server refuses it
        // One upload attempt is made. It fails, the failure toast shows and the list stays open.
        assertEquals(1, calls("uploadFile", from).size());
        assertEquals(app.top().getString(R.string.commonAttachUploadFailure), ShadowToast.getTextOfLatestToast());
        assertEquals(UploadFileListAct.class, app.top().getClass());
        app.back();
        // Neither file joins the message.
        assertTrue(attachments().isEmpty());
    }

    @Test
    public void fileRefusedOnAnEarlierSaveIsNotSentAgain() throws Exception {
        deviceFile("scan.pdf", 1000);
        deviceFile("notes.txt", 2000);
        int from = StandInServer.calls().size();
        uploadDeviceFile("scan.pdf"); // the server refuses it
        // After a refusal the list stays open, and scan.pdf is still ticked.
        assertEquals(UploadFileListAct.class, app.top().getClass());
        ListView files = (ListView) app.view("file_list");
        // Clicking a row toggles its tick, so one pass unticks one file and ticks the other.
        for (int i = 0; i < files.getChildCount(); i++) { // untick scan.pdf, tick notes.txt
            String row = ((android.widget.TextView) files.getChildAt(i).findViewById(R.id.tv_dli)).getText().toString();
            if (row.startsWith("scan.pdf(") || row.startsWith("notes.txt(")) {
                app.item("file_list", i);
            }
        }
        app.click("right_part");
        app.settle(2000);

        List<JSONObject> parts = calls("uploadFile", from);
        // Two calls in all: the earlier refused one, then notes.txt. scan.pdf is not sent on the
        // second save.
        assertEquals(2, parts.size());
        assertEquals("notes.txt", parts.get(1).getString("fileName"));
        assertEquals(List.of("notes.txt"), attachments());
    }

    @Test
    public void photoChosenFromAFolderIsUploaded() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Photo1.jpeg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A decodable 8×8 JPEG rather than zero bytes, so the image picker can show it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The device's media store lists the photo.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            // The provider answers every query with a single row that holds the photo's path.
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {photo.getPath()});
                return cursor;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        int from = StandInServer.calls().size();
        // The third source opens the image picker. Saving before any photo is chosen only shows
        // the choose-an-attachment toast.
        app.click("fir_third_img_layout");
        app.settle(1000);
        app.click("right_part"); // nothing chosen yet
        assertEquals(app.top().getString(R.string.commonAttachmentToChoose), ShadowToast.getTextOfLatestToast());

        app.click("id_bottom_ly"); // the folder list (ImageDirPopWindow)
        // The latest popup window is the folder list that id_bottom_ly opened.
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView dirs = (ListView) folders.getContentView().findViewById(R.id.id_list_dir);
        // One folder, because the media store lists one photo.
        assertEquals(1, dirs.getAdapter().getCount());
        dirs.performItemClick(null, 0, 0);
        app.settle(500);
        // The folder is shown under the name of the photo's parent directory.
        assertEquals("Camera", ((android.widget.TextView) app.view("id_choose_dir")).getText().toString());
        ((GridView) app.view("id_gridView")).getChildAt(0).findViewById(R.id.id_item_image).performClick();
        app.click("right_part");
        app.click("btn_dialog_ok"); // the size is confirmed
        app.settle(2000);

        List<JSONObject> parts = calls("uploadFile", from);
        // One upload, named after the file on the device.
        assertEquals(1, parts.size());
        assertEquals("Photo1.jpeg", parts.get(0).getString("fileName"));
        assertEquals(List.of("Photo1.jpeg"), attachments());
    }

    @Test
    public void documentCenterFilesAreAttachedThroughThePopUpMenu() throws Exception {
        int from = StandInServer.calls().size();
        // The second source opens the document center popup.
        app.click("fir_second_img_layout");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popu_jar_list_view);
        assertEquals(4, list.getAdapter().getCount()); // the document center's sections
        list.performItemClick(null, 0, 0);              // Knowledge base
        app.settle(1500);
        // Picking the knowledge base section lists its root through getDirsContent for DIR0100.
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0100\""));
        list.performItemClick(null, 2, 2);              // a file of its root folder
        popup.getContentView().findViewById(R.id.sure_layout).performClick();
        app.settle(1500);

        // One uploadFileFromFileCenter call, whose fileArray holds one entry. Afterwards the list
        // shows the two names below and the popup is closed.
        List<JSONObject> sent = calls("uploadFileFromFileCenter", from);
        assertEquals(1, sent.size());
        assertEquals(1, new org.json.JSONArray(sent.get(0).getString("fileArray")).length());
        assertEquals(List.of("plan.docx", "budget.xlsx"), attachments());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void recordedVideoIsUploaded() throws Exception {
        // The recorder needs a back-facing camera at index 0 and a QUALITY_HIGH profile for it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, 2, 2, 1000000, 30, 640, 480, 3, 96000, 1, 44100, 1));
        int from = StandInServer.calls().size();
        // Opens the video recorder. The first record_layout click starts recording and the second
        // one stops it.
        app.click("sec_second_img_layout");
        app.click("record_layout");
        app.settle(1500);
        // Strips the storage root from getVideoPath and writes 4096 bytes there, while recording
        // is under way.
        deviceFile(RecordVideoActivity.getVideoPath().substring(Environment.getExternalStorageDirectory().getPath().length()), 4096); // what the camera wrote
        app.click("record_layout");
        app.click("video_sure");
        // Confirms the size dialog that comes before the upload.
        app.click("btn_dialog_ok");
        app.settle(2000);

        // Video goes through uploadFileForAudio, with suffix mp4 and the whole file in one call.
        List<JSONObject> sent = calls("uploadFileForAudio", from);
        assertEquals(1, sent.size());
        assertEquals("mp4", sent.get(0).getString("fileSuffix"));
        assertEquals(4096, decodedLength(sent.get(0)));
        assertEquals(List.of("Video1.mp4"), attachments());
    }

    @Test
    public void recordedVoiceNoteIsUploadedAndSilenceIsNot() throws Exception {
        int from = StandInServer.calls().size();
        // Starting and confirming at once leaves no recorded file behind.
        app.click("sec_first_img_layout");
        app.click("record_layout");
        app.click("video_sure"); // the microphone wrote nothing
        // Nothing is uploaded, and the message screen stays on top.
        assertEquals(MessageCreateActivity.class, app.top().getClass());
        assertEquals(0, calls("uploadFileForAudio", from).size());

        app.click("sec_first_img_layout");
        app.click("record_layout");
        app.settle(1200);
        // 3072 bytes are written at the path that getAmrPath gives, after 1.2 s of recording.
        deviceFile(RecordActivity.getAmrPath().substring(Environment.getExternalStorageDirectory().getPath().length()), 3072);
        app.click("video_sure");
        app.click("btn_dialog_ok");
        app.settle(2000);

        List<JSONObject> sent = calls("uploadFileForAudio", from);
        assertEquals(1, sent.size());
        assertEquals("amr", sent.get(0).getString("fileSuffix"));
        assertEquals(3072, decodedLength(sent.get(0)));
        assertEquals(List.of("Voice1.amr"), attachments());
    }

    @Test
    public void voiceNoteLongerThanOneSegmentIsUploadedOnce() throws Exception {
        int from = StandInServer.calls().size();
        app.click("sec_first_img_layout");
        app.click("record_layout");
        app.settle(1200);
        // 600 × 1024 = 614400 bytes.
        deviceFile(RecordActivity.getAmrPath().substring(Environment.getExternalStorageDirectory().getPath().length()), 600 * 1024);
        app.click("video_sure");
        app.click("btn_dialog_ok");
        app.settle(2000);

        // Sent whole in one call, unlike device files, which are split into segments.
        List<JSONObject> sent = calls("uploadFileForAudio", from);
        assertEquals(1, sent.size());
        assertEquals(600 * 1024, decodedLength(sent.get(0)));
        assertEquals(List.of("Voice1.amr"), attachments());
    }
}
