package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.doc.model.DocModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No screen of the first commit opens the properties; the tests start them as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class DocPropertyActivityTest {

    private static AppDriver properties(boolean updateFlg, DocModel row) throws Exception {
        AppDriver app = new AppDriver().signIn();
        DocCategoryListActivity.passToDetailModel = row;
        app.start(DocPropertyActivity.class, new Intent().putExtra("updateFlg", updateFlg)
                .putExtra("fileName", row.getName()).putExtra("fileId", row.getId()).putExtra("parentId", "DIR0100")
                .putExtra("fileType", "pdf").putExtra("filePath", "/Knowledge base").putExtra("keyWords", "handbook"));
        return app;
    }

    private static DocModel handbook() {
        DocModel row = new DocModel();
        row.setId("FS1001");
        row.setName("Staff handbook.pdf");
        return row;
    }

    @Test
    public void editedPropertiesAreSavedAndShownInTheList() throws Exception {
        DocModel row = handbook();
        AppDriver app = properties(true, row);
        assertEquals("Staff handbook.pdf", text(app, "file_name"));
        assertEquals("/Knowledge base", text(app, "current_path"));

        app.type("file_name", "Staff handbook 2024.pdf");
        app.type("doc_file_property_keywords_content", "handbook, staff");
        app.click("right_part");
        app.click("btn_dialog_ok");

        String call = StandInServer.lastCall("editFileStorage");
        assertTrue(call, call.contains("\"fileStorageId\": \"FS1001\", \"newFileName\": \"Staff handbook 2024.pdf\"")
                && call.contains("\"topic\": \"handbook, staff\""));
        assertEquals("Staff handbook 2024.pdf", row.getName());
        assertEquals("handbook, staff", row.getKeyWords());
        assertFalse(app.top() instanceof DocPropertyActivity); // closed
    }

    @Test
    public void aReadOnlyFileCannotBeChanged() throws Exception {
        AppDriver app = properties(false, handbook());

        assertEquals(View.GONE, app.view("right_part").getVisibility());
        assertFalse(app.view("file_name").isEnabled());
        assertFalse(app.view("doc_file_property_keywords_content").isEnabled());
    }
}
