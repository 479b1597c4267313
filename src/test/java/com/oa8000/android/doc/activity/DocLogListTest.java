/*
 * Checks that a file's swipe menu has a third entry, which a folder's menu lacks, and that this
 * entry opens the file's operation log. It also checks that the log's first page is asked for and
 * listed.
 */
package com.oa8000.android.doc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.doc.model.DocLogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocLogListTest {

    @Test
    public void aFilesSwipeMenuOpensItsOperationLog() throws Exception {
        AppDriver app = DocPage.open();
        assertEquals(2, DocPage.swipe(app, 0).getChildCount()); // a folder: rename and properties

        ViewGroup menu = DocPage.swipe(app, 2);
        // Row 2 is a file, so its menu has three entries.
        assertEquals(3, menu.getChildCount());
        // The third entry is the operation log.
        menu.getChildAt(2).performClick();
        app.settle(1500);

        assertEquals(DocLogList.class, app.top().getClass());
        // The log is asked for by file id, starting from page 1.
        assertTrue(StandInServer.lastCall("getFileOperationLog").contains("\"fileId\": \"FS1001\", \"pageNum\": \"1\""));
        ListView list = (ListView) app.view("doc_show_list");
        assertEquals(3 + 2, list.getAdapter().getCount()); // with refresh header and footer
        // The adapter's item 0 is the refresh header, so the log entries start at index 1.
        assertEquals("Uploaded the file", ((DocLogModel) list.getAdapter().getItem(1)).getLogOperaterContent());
        assertEquals("View", ((DocLogModel) list.getAdapter().getItem(2)).getLogOperaterContent()); // no memo: the operation
    }
}
