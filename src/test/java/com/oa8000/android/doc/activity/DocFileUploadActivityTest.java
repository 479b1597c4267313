/*
 * Walks the upload screen from the document center's add menu. A save with no file only shows a
 * toast and makes no same-name check. The test then places a real file in Robolectric's external
 * storage, picks it from the attachment panel's file list and uploads it with uploadFile. A second
 * save checks for a same-named file in DIR0100, then stores the file with both the re-upload and
 * replace flags at 0. On success the app shows the success toast and returns to the category list.
 */
package com.oa8000.android.doc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocFileUploadActivityTest {

    @Test
    public void anUploadNeedsAFileThenStoresItInTheFolder() throws Exception {
        AppDriver app = DocPage.open();
        app.click("right_part_img_layout");
        app.click("file_upload");
        assertEquals(DocFileUploadActivity.class, app.top().getClass());
        // Noting the check count lets the refused save be shown to skip the same-name check.
        long checks = StandInServer.count("checkSameNameFile");

        app.click("right_part");
        assertEquals(app.top().getString(R.string.documentPleaseUploadFile), ShadowToast.getTextOfLatestToast());
        assertEquals(checks, StandInServer.count("checkSameNameFile"));

        app.click("fir_fifth_img_layout"); // More raises the attachment panel's second row
        app.click("fir_fifth_img_layout"); // and, still shown in the raised first row, lowers it
        // Marks storage as mounted and writes one small file at its root, so the file list has a
        // notes.txt to show.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "minutes".getBytes());
        // The first entry of the panel opens the file list that the next line picks from.
        app.click("fir_first_img_layout");
        app.itemStartingWith("file_list", "tv_dli", "notes.txt");
        // Confirming the pick sends the file at once with uploadFile, before any save.
        app.click("right_part");
        assertTrue(StandInServer.lastCall("uploadFile").contains("\"fileName\": \"notes.txt\""));

        // The second tap saves. It first runs the same-name check against the current folder, then
        // calls saveFileStorage.
        app.click("right_part");
        String check = StandInServer.lastCall("checkSameNameFile");
        assertTrue(check, check.contains("notes.txt") && check.contains("\"parentId\": \"DIR0100\""));
        String save = StandInServer.lastCall("saveFileStorage");
        // Both reUploadFlg and replaceFlg are 0 for this new upload into DIR0100.
        assertTrue(save, save.contains("notes.txt") && save.contains("\"parentId\": \"DIR0100\", \"reUploadFlg\": \"0\", \"replaceFlg\": \"0\", \"moduleName\": \"1\""));
        assertEquals(app.top().getString(R.string.documentUploadFileSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(DocCategoryListActivity.class, app.top().getClass());
    }
}
