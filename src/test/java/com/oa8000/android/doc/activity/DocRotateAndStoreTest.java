/*
 * Stores a selected file into My cabinet / Projects and checks the moveFile requests and the list
 * that follows. The storeInProjects helper selects a row in batch mode and opens the Store entry,
 * which asks for move paths from the current folder. It then walks the target popup from the four
 * centers to the Projects folder and confirms. A style dialog then offers move or copy, and choose
 * taps one of them. A move drops the file from the folder, while a copy over a same-named file is
 * sent a second time with confirmType 1 once the user agrees.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocRotateAndStoreTest {

    /** Selects a row, taps "Store", picks My cabinet / Projects as the target and confirms it. */
    private static AppDriver storeInProjects(int row) throws Exception {
        AppDriver app = DocPage.open();
        DocPage.select(app, row);
        DocPage.menu(app, "docUnloading");
        // Store asks for move paths starting from the folder that is shown, DIR0100.
        assertTrue(StandInServer.lastCall("getMoveFilePath").contains("\"parentDirId\": \"DIR0100\""));
        // The target chooser is a popup window, taken as the latest one the application showed.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView targets = popup.getContentView().findViewById(R.id.popu_jar_list_view);
        assertEquals(4, targets.getAdapter().getCount()); // the centers
        targets.performItemClick(null, 3, 3); // My cabinet
        app.settle(1000);
        targets.performItemClick(null, 0, 0); // Projects
        app.settle(1000);
        // Picking Projects loads its contents, which confirms DIR0610 as the target.
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0610\""));
        // Confirming the target leads to a dialog that asks whether to move or copy.
        popup.getContentView().findViewById(R.id.sure_layout).performClick();
        app.settle(500);
        return app;
    }

    private static void choose(AppDriver app, String style) throws InterruptedException {
        // Taps the view whose id is named style in the latest dialog, such as rotate_style_move.
        ShadowDialog.getLatestDialog().findViewById(app.id(style)).performClick();
        app.settle(1000);
    }

    @Test
    public void aMovedFileLeavesTheFolder() throws Exception {
        AppDriver app = storeInProjects(2); // Staff handbook.pdf

        choose(app, "rotate_style_move");

        String call = StandInServer.lastCall("moveFile");
        // A move sends moveFlg 1, the target folder as baseCommonDirId and a semicolon-ended file
        // id list. The first try has confirmType 0, and moduleName 6 comes from the target.
        assertTrue(call, call.contains("\"moveFlg\": \"1\", \"baseCommonDirId\": \"DIR0610\", \"fileIdList\": \"FS1001;\"")
                && call.contains("\"confirmType\": \"0\", \"moduleName\": \"6\""));
        assertEquals(app.top().getString(R.string.documentMoveSuccess), ShadowToast.getTextOfLatestToast());
        // The folder had 4 rows; moving row 2 leaves 3, and Phone list.xlsx moves up from row 3 to
        // row 2.
        assertEquals(3, rows(app));
        assertEquals("Phone list.xlsx(18.5KB)", name(app, 2));
    }

    @Test
    public void aCopyOverASameNamedFileIsSentAgainOnceTheUserAgrees() throws Exception {
        AppDriver app = storeInProjects(3); // Phone list.xlsx, whose name the target already holds

        choose(app, "rotate_style_copy");
        // The first copy request has moveFlg 0. Because Projects already holds this name, the app
        // asks before copying.
        assertTrue(StandInServer.lastCall("moveFile").contains("\"moveFlg\": \"0\""));
        app.click("btn_dialog_ok");

        // Agreeing sends the same copy again with confirmType 1.
        String call = StandInServer.lastCall("moveFile");
        assertTrue(call, call.contains("\"moveFlg\": \"0\"") && call.contains("\"fileIdList\": \"FS1002;\"")
                && call.contains("\"confirmType\": \"1\""));
        assertEquals(app.top().getString(R.string.documentCopySuccess), ShadowToast.getTextOfLatestToast());
        // A copy leaves the source in place, so the folder still has 4 rows.
        assertEquals(4, rows(app));
    }
}
