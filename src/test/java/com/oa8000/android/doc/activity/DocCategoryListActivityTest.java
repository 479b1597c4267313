/*
 * Tests the document category screen through DocPage helpers. It covers category switching from
 * the title menu and the requests that switch sends, folder navigation with the dots row, and
 * title sorting. It also covers search, a quick date filter, create and rename rights, renaming,
 * and deleting with a confirmation. The statically imported helpers read the row count, a row's
 * name and a view's text; swipe reveals a row's actions, and select with menu run batch commands.
 * Each check pairs the last StandInServer request for a method with what the list then shows or
 * which toast appeared.
 */
package com.oa8000.android.doc.activity;

import static com.oa8000.android.doc.activity.DocPage.name;
import static com.oa8000.android.doc.activity.DocPage.rows;
import static com.oa8000.android.doc.activity.DocPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.util.OaPubDateManager;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocCategoryListActivityTest {

    @Test
    public void theHomePageOpensTheKnowledgeBaseAndEachCategoryItsRoot() throws Exception {
        AppDriver app = DocPage.open();

        assertEquals(DocCategoryListActivity.class, app.top().getClass());
        // The module name shows the knowledge-base label of the category opened first.
        assertEquals(app.top().getString(R.string.documentKnowledgeManage), text(app, "module_name"));
        // Category type 1 is asked for its root folder id, and that root, DIR0100, is then listed.
        assertTrue(StandInServer.lastCall("getRootFolderId").contains("\"type\": \"1\""));
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0100\""));
        assertEquals(4, rows(app));
        assertEquals("Policies", name(app, 0));
        // A file row shows its name with its size in KB in brackets.
        assertEquals("Staff handbook.pdf(471.0KB)", name(app, 2));

        app.click("navigation"); // the title opens its menu
        app.item("navigation_list_view", 1);
        // Navigation item 1 changes to category type 2, with its own root DIR0200.
        assertTrue(StandInServer.lastCall("getRootFolderId").contains("\"type\": \"2\""));
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0200\""));
        assertEquals("VPN setup guide.pdf(118.0KB)", name(app, 0));
    }

    @Test
    public void aFolderOpensUnderItsPathAndItsDotsRowLeadsBack() throws Exception {
        AppDriver app = DocPage.open();

        app.item("doc_show_list", 0);
        // Opening folder row 0 asks for its path, which is shown as the current path; a
        // subfolder's first row is the dots row.
        assertTrue(StandInServer.lastCall("getDirPath").contains("\"commonDirId\": \"DIR0110\""));
        assertEquals("/Knowledge base/Policies", text(app, "current_path"));
        assertEquals(4, rows(app));
        assertEquals("...", name(app, 0));
        assertEquals("Leave policy.docx(30.0KB)", name(app, 1));

        // The dots row leads back: the root is listed again and the path shows /.
        app.item("doc_show_list", 0);
        assertTrue(StandInServer.lastCall("getDirsContent").contains("\"commonDirId\": \"DIR0100\""));
        assertEquals("/", text(app, "current_path"));
        assertEquals("Policies", name(app, 0));
    }

    @Test
    public void titleSortKeepsTheDotsRowFirstAndFoldersBeforeFiles() throws Exception {
        AppDriver app = DocPage.open();

        app.click("sort_title_layout");
        app.item("sort_list_view", 0); // title Z-A
        // Folders stay before files under Z-A: the two folders come first in reverse order, then
        // the file.
        assertEquals("Templates", name(app, 0));
        assertEquals("Policies", name(app, 1));
        assertEquals("Staff handbook.pdf(471.0KB)", name(app, 2));
        assertTrue(app.view("doc_show_list").isShown());

        app.item("doc_show_list", 1); // Policies, sorted again as it loads
        // The dots row stays at position 0 whatever the sort order.
        assertEquals("...", name(app, 0));
        assertEquals("Travel policy.pdf(93.0KB)", name(app, 1));
        app.click("sort_title_layout");
        app.item("sort_list_view", 1); // title A-Z
        assertEquals("...", name(app, 0));
        assertEquals("Forms.zip(200.0KB)", name(app, 1));
        // Under A-Z the file that led under Z-A moves to position 3, and the dots row is still
        // first.
        assertEquals("Travel policy.pdf(93.0KB)", name(app, 3));
    }

    @Test
    public void aSearchListsTheMatchesOfTheCategory() throws Exception {
        AppDriver app = DocPage.open();

        app.click("filtrate_title_layout");
        app.type("filtrate_edit", "policy");
        app.click("filtrate_sure");

        // The search condition travels as a JSON string nested in the request, so its quotes
        // arrive escaped, and the Java literal doubles each backslash.
        String call = StandInServer.lastCall("searchFileAndDir");
        assertTrue(call, call.contains("\\\"dbName\\\":\\\"fileName\\\"") && call.contains("\\\"modelValue\\\":\\\"policy\\\"")
                && call.contains("\"moduleName\": \"1\""));
        assertEquals(3, rows(app));
        assertEquals("Travel policy.pdf(93.0KB)", name(app, 2));
        assertTrue(app.view("doc_show_list").isShown());
        // While search results show, the create button on the right is INVISIBLE, so it is hidden
        // but keeps its space.
        assertEquals(View.INVISIBLE, app.view("right_part_img_layout").getVisibility());
    }

    @Test
    @Config(qualifiers = "+land") // the filter list shows about one row at a time
    public void aQuickFilterFillsTheDateRowAboveItWhereverTheListWasScrolled() throws Exception {
        AppDriver app = DocPage.open();

        app.click("filtrate_title_layout");
        app.tap(app.top().getString(R.string.sortSearchToday));
        ListView filters = (ListView) app.view("filtrate_list_view");
        // The drag points are fractions of the list's size, so the gesture works whatever size the
        // landscape list has.
        float x = filters.getWidth() / 2f;
        float h = filters.getHeight();
        app.draw("filtrate_list_view", x, h * 0.05f, x, h * 0.3f, x, h * 0.5f, x, h * 0.7f, x, h * 0.9f); // back up to "Updated"
        app.tap(app.top().getString(R.string.sortSearchLastWeek));
        app.click("filtrate_sure");

        String call = StandInServer.lastCall("searchFileAndDir");
        // The request must hold a creation start date seven days back, as
        // OaPubDateManager.returnDate(7) gives it, and no update start date.
        assertTrue(call, call.contains("createTime_start") && call.contains(new OaPubDateManager().returnDate(7))
                && !call.contains("updateTime_start"));
    }

    @Test
    public void creatingIsOfferedByTheFolderRights() throws Exception {
        AppDriver app = DocPage.open();
        app.click("right_part_img_layout");
        // With folder rights the create dialog opens and offers both folder creation and file
        // upload.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, app.view("dir_create").getVisibility());
        assertEquals(View.VISIBLE, app.view("file_upload").getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        app.click("navigation");
        app.item("navigation_list_view", 2); // rules: no rights
        // Resets the dialog shadow so the null check below cannot see the earlier dialog.
        ShadowDialog.reset();
        app.click("right_part_img_layout");
        // Without rights a toast explains why and no dialog opens.
        assertEquals(app.top().getString(R.string.documentNoRank), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Swipes the row, taps rename and answers the dialog with this name. */
    private static void rename(AppDriver app, int position, String newName) throws InterruptedException {
        // Child 0 of the swiped row's actions is rename.
        DocPage.swipe(app, position).getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.rename_dialog_text)).setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(1000);
    }

    @Test
    public void renamingSendsTheNewNameOfAFolderOrAFile() throws Exception {
        AppDriver app = DocPage.open();
        long renames = StandInServer.count("renameCommonDir");

        // An empty name is refused with a toast, and no rename is sent.
        rename(app, 0, "");
        assertEquals(app.top().getString(R.string.documentNameNotNull), ShadowToast.getTextOfLatestToast());
        assertEquals(renames, StandInServer.count("renameCommonDir"));

        // Row 0 is folder DIR0110, so its rename goes to renameCommonDir and the row then shows
        // the new name.
        rename(app, 0, "Rules and policies");
        assertTrue(StandInServer.lastCall("renameCommonDir").contains("\"commonDirId\": \"DIR0110\", \"newName\": \"Rules and policies\""));
        assertEquals("Rules and policies", name(app, 0));

        // Row 3 is file FS1002, so its rename goes to renameFileStorage instead.
        rename(app, 3, "Phone numbers.xlsx");
        assertTrue(StandInServer.lastCall("renameFileStorage").contains("\"fileStorageId\": \"FS1002\", \"newName\": \"Phone numbers.xlsx\""));
    }

    @Test
    public void withoutRenameRightsAFileKeepsItsName() throws Exception {
        AppDriver app = DocPage.category(2); // rules: no rights

        DocPage.swipe(app, 0).getChildAt(0).performClick();
        app.settle(300);

        // The toast takes the place of the rename dialog, and no alert is shown.
        assertEquals(app.top().getString(R.string.documentNotRenameFileRank), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deletingNeedsASelectionAndAConfirmation() throws Exception {
        AppDriver app = DocPage.open();

        DocPage.select(app);
        DocPage.menu(app, "docDelete");
        // With no row chosen, delete only shows a toast asking for a file or folder.
        assertEquals(app.top().getString(R.string.documentChooseFileOrDir), ShadowToast.getTextOfLatestToast());

        long deletes = StandInServer.count("deleteFileAndDir");
        DocPage.select(app, 3);
        DocPage.menu(app, "docDelete");
        // The menu shows the confirmation first, and no request is sent until OK.
        assertEquals(deletes, StandInServer.count("deleteFileAndDir"));
        app.click("btn_dialog_ok");

        String call = StandInServer.lastCall("deleteFileAndDir");
        // Only a file is chosen, so the dir list is empty and the parent is the root DIR0100; each
        // id ends with a semicolon.
        assertTrue(call, call.contains("\"fileIdList\": \"FS1002;\", \"dirIdList\": \"\", \"parentDirId\": \"DIR0100\""));
        assertEquals(app.top().getString(R.string.commonDeleteSuccess), ShadowToast.getTextOfLatestToast());
        // The row count falls from four to three after the delete.
        assertEquals(3, rows(app));
    }

    @Test
    public void aDeleteTheServerRefusesShowsItsReasonAndKeepsTheRow() throws Exception {
        AppDriver app = DocPage.open();

        DocPage.select(app, 1);
        DocPage.menu(app, "docDelete");
        app.click("btn_dialog_ok");

        // Row 1 is folder DIR0120; the server refuses the delete, its reason shows as the toast,
        // and all four rows stay.
        assertTrue(StandInServer.lastCall("deleteFileAndDir").contains("\"dirIdList\": \"DIR0120;\""));
        assertEquals("The folder is not empty", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(app));
    }
}
