/*
 * Opens a file's properties from the swipe menu of its row. The first test edits the name and
 * keywords, confirms the save dialog and checks the editFileStorage request. It then checks that
 * the list row shows the new name with the file size appended, and opens the re-upload attachment
 * panel. The second test opens a file in a category without rights and finds the form read-only,
 * with the save control hidden.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocPropertyActivityTest {

    /** Swipes the file row of the document list and taps its "File properties". */
    private static void properties(AppDriver app, int position) throws InterruptedException {
        // The swipe opens the row's menu. The entry is tapped by its label, since a file's menu
        // holds more entries than a folder's.
        DocPage.swipe(app, position);
        app.tap("File properties");
        // The properties screen opens after a delay, so wait up to 3 s for it to be on top.
        app.settleUntil(() -> app.top() instanceof DocPropertyActivity, 3000);
    }

    @Test
    public void editedPropertiesAreSavedAndShownInTheList() throws Exception {
        AppDriver app = DocPage.open();
        properties(app, 2); // Staff handbook.pdf
        assertEquals("Staff handbook.pdf", text(app, "file_name"));
        assertEquals("handbook", text(app, "doc_file_property_keywords_content"));
        // A file at the center's top level shows "/" as its path.
        assertEquals("/", text(app, "current_path"));

        app.type("file_name", "Staff handbook 2024.pdf");
        app.type("doc_file_property_keywords_content", "handbook, staff");
        app.click("right_part");
        // Saving asks for confirmation first; the request goes out only after OK.
        app.click("btn_dialog_ok");

        String call = StandInServer.lastCall("editFileStorage");
        // The request names the file by fileStorageId and sends the keywords as topic.
        assertTrue(call, call.contains("\"fileStorageId\": \"FS1001\", \"newFileName\": \"Staff handbook 2024.pdf\"")
                && call.contains("\"topic\": \"handbook, staff\""));
        app.settleUntil(() -> app.top() instanceof DocCategoryListActivity, 3000);
        // The list shows the name followed by its size in brackets, as in "Staff handbook
        // 2024.pdf(471.0KB)".
        assertEquals("Staff handbook 2024.pdf(471.0KB)", name(app, 2));

        // a re-upload offers the attachment panel, whose More raises and lowers it
        properties(app, 2);
        // Re-upload opens the attachment panel, whose More entry is tapped twice to raise and then
        // lower it.
        app.click("reupload_layout");
        app.click("fir_fifth_img_layout");
        app.click("fir_fifth_img_layout");
    }

    @Test
    public void aReadOnlyFileCannotBeChanged() throws Exception {
        AppDriver app = DocPage.category(2); // rules: no rights
        properties(app, 0);

        assertEquals("Working hours.pdf", text(app, "file_name"));
        // Without rights the save control is hidden and both fields are disabled.
        assertEquals(View.GONE, app.view("right_part").getVisibility());
        assertFalse(app.view("file_name").isEnabled());
        assertFalse(app.view("doc_file_property_keywords_content").isEnabled());
    }
}
