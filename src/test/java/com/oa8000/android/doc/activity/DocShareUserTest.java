/*
 * Checks the "shared with me" path of the personal cabinet. A button there opens the list of
 * people who share with the user. Picking one lists their shared folders, and the path shows their
 * name. Opening a folder loads its contents by folder id and extends the path, and the "..." row
 * climbs back to the person's level.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.rows;
import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocShareUserTest {

    @Test
    public void theCabinetListsWhoSharesAndTheirSharedFolders() throws Exception {
        AppDriver app = DocPage.category(3); // my cabinet
        // The shared-users button is shown in the cabinet.
        assertEquals(View.VISIBLE, app.view("right_part_update_img").getVisibility());

        app.click("right_part_update_img");
        assertEquals(DocShareUser.class, app.top().getClass());
        assertTrue(StandInServer.lastCall("getDocumentShareToMe") != null);
        // The two rows are the people who share with the user.
        assertEquals(2, rows(app));

        app.item("doc_show_list", 0); // Li Na
        assertEquals(DocShareDocAct.class, app.top().getClass());
        // Picking a person fetches their shared folders by owner id.
        assertTrue(StandInServer.lastCall("fetchFolderByShareMeWithOwnerId").contains("\"userId\": \"USER0002\""));
        // The path starts with the person's name instead of a folder.
        assertEquals("/Li Na/", text(app, "current_path"));
        assertEquals("Reports", name(app, 0));

        app.item("doc_show_list", 0);
        // Opening a shared folder loads it by folder id like any other folder, here DIR0710.
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0710\""));
        assertEquals("/Li Na/Reports/", text(app, "current_path"));
        // Inside a folder, row 0 is "..." and the files follow, which is why the report is on row
        // 1.
        assertEquals(3, rows(app));
        assertEquals("Q1 sales report.docx(51.0KB)", name(app, 1));

        app.item("doc_show_list", 0); // "..."
        // Going up restores the person's level and its folder list.
        assertEquals("/Li Na/", text(app, "current_path"));
        assertEquals("Minutes", name(app, 1));
    }
}
