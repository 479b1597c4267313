/*
 * Drives the document center through AppDriver to create a new folder and to edit an existing
 * folder's properties, checking the requests that StandInServer records. The first test checks
 * that a save with no name only shows a toast and sends nothing. It then checks that a named
 * folder is saved under DIR0100 with accessRight USER0002, and that the list then loads exactly
 * once more. The second test opens a folder's properties from its swipe menu and checks that the
 * rename is saved under that folder's own id and shown on its row.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocDirCreateActivityTest {

    @Test
    public void aPublicFolderNeedsANameAndTakesTheRightsOfItsParent() throws Exception {
        AppDriver app = DocPage.open();
        app.click("right_part_img_layout");
        app.click("dir_create");
        assertEquals(DocDirCreateActivity.class, app.top().getClass());
        // The create screen asks for the folder the center opened on. DIR0100 comes back below as
        // the parentId of the new folder.
        assertTrue(StandInServer.lastCall("getDirInfo").contains("\"dirId\": \"DIR0100\""));

        // Noting the save count first lets the refused tap be proven to send no editCommonDir
        // request.
        long saves = StandInServer.count("editCommonDir");
        app.settle(3000); // save drops taps within 3 s of the last one
        app.click("right_part");
        // An empty name is refused with the fill-in-a-name toast.
        assertEquals(app.top().getString(R.string.documentFillDirName), ShadowToast.getTextOfLatestToast());
        assertEquals(saves, StandInServer.count("editCommonDir"));

        // After a successful save the app returns to the list, which must load its contents
        // exactly once more (checked below as loads + 1).
        long loads = StandInServer.count("getDirsContent");
        app.type("theme_detail", "Minutes");
        app.settle(3000);
        app.click("right_part");

        String call = StandInServer.lastCall("editCommonDir");
        // The create request carries module, parent and typed name in this order, with no
        // commonDirId. The access right comes as a semicolon-ended list.
        assertTrue(call, call.contains("\"moduleName\": \"1\", \"parentId\": \"DIR0100\", \"dispName\": \"Minutes\"")
                && call.contains("\"accessRight\": \"USER0002;\""));
        assertEquals(DocCategoryListActivity.class, app.top().getClass());
        assertEquals(loads + 1, StandInServer.count("getDirsContent"));
    }

    @Test
    public void aFoldersPropertiesOpenFromItsSwipeMenuAndSaveUnderItsId() throws Exception {
        AppDriver app = DocPage.open();
        TextView item = (TextView) DocPage.swipe(app, 0).getChildAt(1); // Policies
        assertEquals("Folder properties", item.getText().toString());
        item.performClick();
        // The properties screen does not open at once, so wait up to 3 s for it to reach the top.
        app.settleUntil(() -> app.top() instanceof DocDirCreateActivity, 3000);
        // DIR0110 is the id of the Policies row; the screen loads that folder's user names with
        // it.
        assertTrue(StandInServer.lastCall("getDirUserNameList").contains("\"commonDirId\": \"DIR0110\""));
        // The form opens filled with the folder's current name and keyword.
        assertEquals("Policies", text(app, "theme_detail"));
        assertEquals("policy", text(app, "keyword_detail"));

        app.type("theme_detail", "Rules and policies");
        app.settle(3000); // save drops taps within 3 s of the last one
        app.click("right_part");

        // An edit goes through the same editCommonDir call as a create, but it leads with the
        // folder's commonDirId.
        String call = StandInServer.lastCall("editCommonDir");
        assertTrue(call, call.contains("\"commonDirId\": \"DIR0110\", \"moduleName\": \"1\", \"parentId\": \"DIR0100\", \"dispName\": \"Rules and policies\""));
        app.settleUntil(() -> app.top() instanceof DocCategoryListActivity, 3000);
        // name reads the row as the adapter draws it now, so the first row must already show the
        // new name.
        assertEquals("Rules and policies", name(app, 0));
    }
}
