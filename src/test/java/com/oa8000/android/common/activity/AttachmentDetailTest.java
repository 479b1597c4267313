/*
 * Checks what a tap, a swipe and a save do on the attachments of a message detail screen. @Before
 * mounts storage with free blocks registered, opens message MsgInfo090, scrolls its list to the
 * attachment section and expands that section. Tests then send touch events to rows of
 * attach_list. They check which screen opens, what the last StandInServer call was and which bytes
 * were written. Downloaded content is compared with the first 2048 bytes of
 * stubs/oa-server/data/downLoad.bin, the file StandInServer serves.
 */
package com.oa8000.android.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.adapter.AttachListAdapter;
import com.oa8000.android.common.manager.DownloadDocManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.doc.activity.DocRarZipCatrgoryActivity;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Attachments on a detail screen: message MsgInfo090 holds a photo, an archive and a document. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDetailTest {

    private AppDriver app;

    @Before
    public void openMessage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers nonzero free and available blocks for the storage root so downloads pass the
        // space check; the last test sets them to zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        app = new AppDriver().signIn();
        app.start(MessageDetailActivity.class, new Intent().putExtra("msgId", "MsgInfo090")
                .putExtra("functionId", "msg_menu_1_receive").putExtra("receiveFlg", 1));
        // 2.5 s for the detail to load before the list is scrolled.
        app.settle(2500);
        ((ListView) app.view("message_detail_listview")).setSelection(1); // scroll to the attachments
        app.settle(300);
        app.click("attach_title_layout");
    }

    /**
     * getChildAt indexes laid-out children, which here start at the list's first attachment row.
     */
    private View row(int position) {
        return ((ListView) app.view("attach_list")).getChildAt(position);
    }

    /** A finger on the row: a tap, or a swipe when the finger moves from x0 to x1. */
    private void touch(View view, float x0, float x1) throws InterruptedException {
        // The press goes down at time 0 and up at 10 ms on the same y. With equal x values it is a
        // tap; with 200 to 100 it is a swipe to the left.
        app.settle(600); // past the double-tap guard
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x1, 10, 0));
    }


    @Test
    public void photoIsDownloadedThroughTheServerAndShown() throws Exception {
        ListView list = (ListView) app.view("attach_list");
        // Three attachments, the photo first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Site photo.jpg", ((AttachFileModel) list.getAdapter().getItem(0)).getFileName());

        touch(row(0), 10, 10);
        app.settle(1500);

        assertEquals(AttachmentDetailAct.class, app.top().getClass());
        // One call fetched the whole file: 2048 bytes from offset 0.
        assertTrue(StandInServer.lastCall("downLoad").endsWith("\"fileId\": \"FILE0031\", \"offset\": \"0\", \"length\": \"2048\"}"));
        String url = app.top().getIntent().getStringExtra("url");
        assertEquals(url, shadowOf((WebView) app.view("div_main")).getLastLoadedUrl());
        File saved = new File(url.substring("file://".length()));
        assertEquals("Site photo.jpg", saved.getName());
        byte[] served = Files.readAllBytes(Paths.get("stubs/oa-server/data/downLoad.bin"));
        // The saved copy matches the first 2048 bytes that the server serves.
        assertArrayEquals(Arrays.copyOf(served, 2048), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void archiveListsItsContentsAndAnEntryOpensInTheArchiveViewer() throws Exception {
        // The archive row opens DocRarZipCatrgoryActivity after getZipRarContent for FILE0032,
        // which lists three entries.
        touch(row(1), 10, 10);
        app.settle(1500);

        assertEquals(DocRarZipCatrgoryActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getZipRarContent").contains("\"fileId\": \"FILE0032\""));
        assertEquals(3, ((ListView) app.view("doc_show_list")).getAdapter().getCount());

        // An entry of the archive opened in compressed mode, as DownloadDocManager offers it.
        DocModel entry = new DocModel();
        entry.setName("Receipt.jpg");
        entry.setCurrentPath("/Forms.zip/scans");
        entry.setSize(2048);
        entry.setType(DocModel.FileType.TYPE_FILE);
        // Building the manager is enough to start the download. The entry's current path and name
        // together form the filePath sent in downLoadByPath.
        new DownloadDocManager(app.top(), entry, null, "Forms", 1);
        app.settle(1500);

        assertEquals(CompressedAttachmentActivity.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("downLoadByPath").contains("\"filePath\": \"/Forms.zip/scans/Receipt.jpg\""));
        String url = app.top().getIntent().getStringExtra("url");
        // The copy is saved in a Forms folder, named as the entry.
        assertTrue(url.startsWith("file://") && url.endsWith("/Forms/Receipt.jpg"));
        assertEquals(url, shadowOf((WebView) app.view("wv_html_content")).getLastLoadedUrl());
    }

    @Test
    public void attachmentIsSavedToAFolderOfTheDevice() throws Exception {
        touch(row(0), 200, 100); // swipe left: the row's operations show
        app.settle(500);
        // After the swipe, the row's operation bar is visible.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.attach_operat_bar_layout).getVisibility());

        // The save button on the bar opens FileListAct.
        touch(row(0).findViewById(R.id.attach_operat_save), 10, 10);
        app.settle(1000);
        assertEquals(FileListAct.class, app.top().getClass());
        app.click("right_part"); // save into the folder shown: the storage's root

        assertEquals(MessageDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.commonDowmloadSuccess), ShadowToast.getTextOfLatestToast());
        // The file lands at the storage root with all 2048 bytes.
        assertEquals(2048, new File(Environment.getExternalStorageDirectory(), "Site photo.jpg").length());
    }

    @Test
    public void savingOverAFileOfTheSameNameReplacesIt() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "Site photo.jpg");
        // A 100-byte file that has the attachment's name.
        Files.write(old.toPath(), new byte[100]); // an earlier copy in the folder
        touch(row(0), 200, 100);
        app.settle(500);
        touch(row(0).findViewById(R.id.attach_operat_save), 10, 10);
        app.settle(1000);
        app.click("right_part");

        assertEquals(app.top().getString(R.string.commonDowmloadSuccess), ShadowToast.getTextOfLatestToast());
        byte[] served = Files.readAllBytes(Paths.get("stubs/oa-server/data/downLoad.bin"));
        // The old bytes are fully replaced by the 2048 served bytes, not added to.
        assertArrayEquals(Arrays.copyOf(served, 2048), Files.readAllBytes(old.toPath()));
    }

    @Test
    public void documentTheAppCannotShowIsDownloadedOnlyAfterAskingAndGoesToAnotherApp() throws Exception {
        // With checkActivities(true), starting an intent that no activity matches fails, so
        // opening the .docx leads to the no-app toast.
        shadowOf(app.top().getApplication()).checkActivities(true); // no app for .docx on this device
        long before = StandInServer.count("downLoad");
        touch(row(2), 10, 10);
        assertEquals(app.top().getString(R.string.commonSureToCheckFile),
                ((android.widget.TextView) app.view("txt_dialog_message")).getText().toString());
        app.click("btn_dialog_cancel");
        // Cancelling the question makes no download call.
        assertEquals(before, StandInServer.count("downLoad"));

        touch(row(2), 10, 10);
        app.click("btn_dialog_ok");
        app.settle(1500);
        // After OK the file is downloaded, the detail screen stays on top and the no-app toast
        // shows.
        assertTrue(StandInServer.lastCall("downLoad").contains("\"fileId\": \"FILE0033\""));
        assertEquals(MessageDetailActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.commonNoAppToOpenFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAttachmentListMadeFromAContextShowsItsRows() throws Exception {
        ListView list = (ListView) app.view("attach_list");
        // An adapter built from a list and a Context shows the file name as the row's title.
        AttachListAdapter adapter = new AttachListAdapter(Arrays.asList((AttachFileModel) list.getAdapter().getItem(0)), app.top());
        View row = adapter.getView(0, null, list);
        assertEquals("Site photo.jpg", ((TextView) row.findViewById(R.id.attach_title)).getText().toString());
    }

    @Test
    public void withoutStorageOrFreeSpaceNothingIsDownloaded() throws Exception {
        long before = StandInServer.count("downLoad");
        // With storage removed, the toast shows at once, without any settle.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        touch(row(0), 10, 10);
        assertEquals(app.top().getString(R.string.commonNoSdcard), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted again, but with zero free and zero available blocks, so the space check fails.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 0, 0);
        touch(row(0), 10, 10);
        app.settle(500);
        assertEquals(app.top().getString(R.string.commonSdCardSpaceNotEnough), ShadowToast.getTextOfLatestToast());
        // Neither attempt made a download call, and the detail screen stays on top.
        assertEquals(before, StandInServer.count("downLoad"));
        assertEquals(MessageDetailActivity.class, app.top().getClass());
    }
}
