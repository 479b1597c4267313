package com.oa8000.android.report.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.report.manager.ReportManager;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The report jobs, from the home page's report entry against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private AppDriver openReports() throws Exception {
        AppDriver app = new AppDriver().signIn();
        // The report home item is found by the function id of the reportCenter attribute.
        app.tapHomeItem(FunctionIdUtil.getFuctionId(R.attr.reportCenter, app.top()));
        app.settle(3000);
        assertEquals(ReportListActivity.class, app.top().getClass());
        return app;
    }

    /**
     * names skips any row that is not a DocModel, so only folders, reports and the "..." up row
     * count. An empty list prints as "[]".
     */
    private static List<String> names(AppDriver app) {
        ListAdapter adapter = ((ListView) app.view("report_list")).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DocModel) {
                names.add(((DocModel) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void listsFoldersAndReportsAndOpensAFolder() throws Exception {
        AppDriver app = openReports();
        assertEquals("[Finance reports, Sales reports, Company overview]", names(app).toString());
        // Positions here start at 0 with no header. Position 1 is the second root row, whose
        // folder id is RDIR01, and inside it position 0 is the "..." row that leads back up.
        app.item("report_list", 1);
        app.settle(1500);
        assertEquals("[..., Sales by region, Monthly sales]", names(app).toString());
        assertTrue(StandInServer.lastCall("getFileReportContent").contains("RDIR01"));
        app.item("report_list", 0);
        app.settle(1500);
        // Tapping "..." brings back the root's three rows.
        assertEquals(3, names(app).size());
        app.click("sort_title_layout");
        app.tap("Oldest first");
        // Oldest first swaps the two folders while the report Company overview stays last. Title
        // A-Z also keeps it last, though its title comes first, so folders are ordered among
        // themselves ahead of reports.
        assertEquals("[Sales reports, Finance reports, Company overview]", names(app).toString());
        app.click("sort_title_layout");
        app.tap("Title A-Z");
        assertEquals("[Finance reports, Sales reports, Company overview]", names(app).toString());
    }

    @Test
    public void searchingByNameListsTheMatches() throws Exception {
        AppDriver app = openReports();
        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "Cash");
        app.click("filtrate_sure");
        // Search results arrive asynchronously, so the test waits up to five seconds for two names
        // to be listed.
        app.settleUntil(() -> names(app).size() == 2, 5000);
        assertEquals("[Monthly sales, Cash flow]", names(app).toString());
        // The search condition travels as a nested JSON string, hence the escaped quotes around
        // modelValue.
        assertTrue(StandInServer.lastCall("searchFileReport").contains("\\\"modelValue\\\":\\\"Cash\\\""));
    }

    @Test
    public void opensAReport() throws Exception {
        AppDriver app = openReports();
        app.item("report_list", 2);
        app.settle(1500);
        assertEquals(ReportDetailActivity.class, app.top().getClass());
        // The report URL is relative, with the report id appended.
        assertEquals("OAapp/report/view?fileReportId=REP001", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void theSwipedCopyItemCopiesTheReport() throws Exception {
        AppDriver app = openReports();
        // Swiping row 2 reveals its item menu. Copy opens a folder picker, and its sure button
        // confirms the root.
        app.swipe("report_list", 2);
        app.tap("Copy");
        app.settle(1500);
        app.click("sure_layout");
        app.settle(1500);
        // The copy item sends moveFlg 0, together with the report id and the root folder id RROOT.
        assertTrue(StandInServer.lastCall("moveReport").contains("\"fileReportId\": \"REP001\", \"commonDirId\": \"RROOT\", \"moveFlg\": \"0\""));
    }

    /**
     * Runs a name search from whatever list is shown and waits for the reload. It returns the same
     * driver so calls can be chained.
     */
    private static AppDriver search(AppDriver app, String name) throws Exception {
        app.click("filtrate_title_layout");
        app.type("filtrate_edit", name);
        app.click("filtrate_sure");
        app.settle(1500);
        return app;
    }

    @Test
    public void timeSortsOrderTheFoldersOfASubfolder() throws Exception {
        AppDriver app = search(openReports(), "Archive");
        // Row 0 of the search result is a folder, and opening it lists its subfolders below the
        // "..." row.
        app.item("report_list", 0);
        app.settle(1500);
        // The default order shows the newer subfolder first. Oldest first reverses the two, and
        // "..." stays on top.
        assertEquals("[..., Archive 2024, Archive 2023]", names(app).toString());
        app.click("sort_title_layout");
        app.tap("Oldest first");
        assertEquals("[..., Archive 2023, Archive 2024]", names(app).toString());
    }

    @Test
    public void sortingAnEmptySearchOrFolderBringsBackNoEarlierRows() throws Exception {
        AppDriver app = search(openReports(), "Nothing");
        app.click("sort_title_layout");
        app.tap("Oldest first");
        // A sort after an empty search must not bring back rows from the earlier root listing.
        assertEquals("[]", names(app).toString());
        search(app, "Archive").item("report_list", 0);
        app.settle(1500);
        // Row 1 opens the first subfolder, which has no content, so after the sort only the up row
        // remains.
        app.item("report_list", 1);
        app.settle(1500);
        app.click("sort_title_layout");
        app.tap("Newest first");
        assertEquals("[...]", names(app).toString());
    }

    @Test
    public void aDeletedReportStaysGoneAfterASort() throws Exception {
        AppDriver app = openReports();
        // The long press enters selection, and tapping the same row selects it before Delete and
        // OK.
        app.longPress("report_list", 2);
        app.item("report_list", 2);
        app.tap("Delete");
        app.tap("OK");
        app.settle(1500);
        app.click("sort_title_layout");
        app.tap("Oldest first");
        // The deleted report must stay out of the list after a sort.
        assertEquals("[Sales reports, Finance reports]", names(app).toString());
    }

    @Test
    public void managerKeepsTheFolderAndReadsRights() throws Exception {
        new AppDriver().signIn();
        ReportManager manager = new ReportManager();
        // Loading a folder also stores its own id and its parent's id in the manager's value map,
        // which is read back below.
        List<DocModel> docs = manager.getFileReportContent("RDIR02");
        assertEquals(2, docs.size());
        assertEquals("RDIR02", manager.getValue().get("currentDirId"));
        assertEquals("RROOT", manager.getValue().get("parentDirId"));
        assertEquals("true", manager.getFileReportRank("RDIR02").get("deleteFlg"));
        // A null folder id loads the root listing.
        List<DocModel> root = manager.getFileReportContent(null);
        // Folder rights are fetched for ids joined with semicolons and written into the given
        // models, which sets the first folder's update flag.
        assertEquals("success", manager.getFolderRank(root, "RDIR01;RDIR02;"));
        assertTrue(root.get(0).isUpdateFlg());
        assertEquals("OAapp/report/view?fileReportId=REP011", manager.getFileReportUrl("REP011"));
        // An empty name is refused with null, and a non-empty one returns "success".
        assertNull(manager.renameFileReport("REP011", ""));
        assertEquals("success", manager.renameFileReport("REP011", "Sales May"));
    }
}
