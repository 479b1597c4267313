package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocRarZipCatrgoryActivityTest {

    @Test
    public void aZipInAFolderListsItsEntriesAndOpensItsSubfolder() throws Exception {
        AppDriver app = DocPage.open();
        app.item("doc_show_list", 0); // Policies
        app.item("doc_show_list", 3); // Forms.zip
        app.settle(1000);

        assertEquals(DocRarZipCatrgoryActivity.class, app.top().getClass());
        // lastCall first syncs with the server's output, so the call made by the tap above is
        // already logged.
        assertTrue(StandInServer.lastCall("getZipRarContent").contains("\"fileId\": \"FS1103\""));
        assertEquals(3, rows(app));
        assertEquals("scans", name(app, 0));
        assertEquals("Leave form.docx(14.0KB)", name(app, 1));

        app.item("doc_show_list", 0);
        String call = StandInServer.lastCall("getRarZipContentByPath");
        // The expected relative path is "Forms/scans": the archive row "Forms.zip" and the tapped
        // "scans" entry.
        assertTrue(call, call.contains("\"filePath\": \"scans\", \"relativePath\": \"Forms/scans\""));
        assertEquals("...", name(app, 0));
        assertEquals("Signed leave form.pdf(86.0KB)", name(app, 1));
    }
}
