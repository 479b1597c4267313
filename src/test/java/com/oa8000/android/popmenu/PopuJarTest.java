/*
 * Exercises the document-center pop-up opened from a new message. Choosing a section loads its
 * root folder and shows the sure button, and sure with no file chosen only warns. Back steps from
 * a folder to the section list, then closes the pop-up. The pop-up is reached through
 * Robolectric's record of the latest PopupWindow, and its views are clicked directly.
 */
package com.oa8000.android.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.message.activity.MessageCreateActivity;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pop-up menu of the document center on a new message: its back button and its sure button. */
@RunWith(RobolectricTestRunner.class)
public class PopuJarTest {

    @Test
    public void backInAFolderReturnsToTheSectionsAndSureWithoutAFileSendsNothing() throws Exception {
        AppDriver app = new AppDriver().signIn();
        Bundle b = new Bundle();
        // The create screen reads its mode from a nested bundle under the key "bundle". This test
        // starts it with ModuleType 1 and tracing off.
        b.putInt("ModuleType", 1);
        b.putBoolean("isMessageTrace", false);
        app.start(MessageCreateActivity.class, new Intent().putExtra("bundle", b));
        app.click("fir_second_img_layout");
        // The pop-up is not an activity, so it is found through the application shadow's latest
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView list = (ListView) content.findViewById(R.id.popu_jar_list_view);
        // At the section list there is nothing to confirm, so the sure button is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.sure_layout).getVisibility());

        list.performItemClick(null, 1, 1); // Downloads
        app.settle(1500);
        // Choosing this section asks for its root folder, with type 2 in the request.
        assertTrue(StandInServer.lastCall("getRootFolderId").contains("\"type\": \"2\""));
        assertEquals(View.VISIBLE, content.findViewById(R.id.sure_layout).getVisibility());
        // Baseline count, so the test can show that the sure click sends no upload.
        long uploads = StandInServer.count("uploadFileFromFileCenter");
        content.findViewById(R.id.sure_layout).performClick();
        assertEquals(app.top().getString(R.string.commonAttachmentToChoose), ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, StandInServer.count("uploadFileFromFileCenter"));

        content.findViewById(R.id.back_layout).performClick(); // in a folder: back to the sections
        assertTrue(popup.isShowing());
        // Going back from a folder reloads the four sections into the same list and leaves the
        // pop-up open.
        assertEquals(4, list.getAdapter().getCount());
        content.findViewById(R.id.back_layout).performClick(); // at the sections: closes
        assertFalse(popup.isShowing());
    }
}
