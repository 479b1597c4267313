/*
 * Runs the create and properties flows of the personal cabinet, which is reached as item 3 of the
 * title's category menu. Creating a folder with no name only shows the fill-in-a-name toast and
 * sends no editCommonDir request. A named folder is then saved with module 6 under DIR0600 before
 * the app returns to the list. Editing the Projects folder saves its new name under its own id,
 * DIR0610.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocPersonFileDirCreateActivityTest {

    @Test
    public void aPersonalFolderIsCreatedInTheCabinet() throws Exception {
        AppDriver app = DocPage.category(3); // my cabinet
        app.click("right_part_img_layout");
        app.click("dir_create");
        assertEquals(DocPersonFileDirCreateActivity.class, app.top().getClass());
        // Noting the save count lets the refused tap be shown to send nothing.
        long saves = StandInServer.count("editCommonDir");

        // With the name still empty, save is refused with a toast.
        app.click("right_part");
        assertEquals(app.top().getString(R.string.documentFillDirName), ShadowToast.getTextOfLatestToast());
        assertEquals(saves, StandInServer.count("editCommonDir"));

        app.type("theme_detail", "Travel");
        app.click("right_part");

        String call = StandInServer.lastCall("editCommonDir");
        // In the cabinet, requests carry module 6 and parent DIR0600, where the public center's
        // tests use 1 and DIR0100.
        assertTrue(call, call.contains("\"moduleName\": \"6\", \"parentId\": \"DIR0600\", \"dispName\": \"Travel\""));
        assertEquals(DocCategoryListActivity.class, app.top().getClass());
    }

    @Test
    public void aPersonalFoldersPropertiesSaveUnderItsId() throws Exception {
        AppDriver app = DocPage.category(3); // my cabinet
        DocPage.swipe(app, 0).getChildAt(1).performClick(); // Projects: folder properties
        // The properties screen opens after a delay, so wait up to 3 s for it.
        app.settleUntil(() -> app.top() instanceof DocPersonFileDirCreateActivity, 3000);
        // The form opens with the folder's current name.
        assertEquals("Projects", text(app, "theme_detail"));

        app.type("theme_detail", "Projects 2024");
        app.click("right_part");

        String call = StandInServer.lastCall("editCommonDir");
        // The save is an edit because the request leads with the folder's id, DIR0610.
        assertTrue(call, call.contains("\"commonDirId\": \"DIR0610\", \"moduleName\": \"6\", \"parentId\": \"DIR0600\", \"dispName\": \"Projects 2024\""));
    }
}
