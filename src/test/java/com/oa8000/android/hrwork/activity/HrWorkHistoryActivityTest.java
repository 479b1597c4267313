package com.oa8000.android.hrwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.StandInServer;
import com.oa8000.android.common.view.PullDownListView;
import com.oa8000.android.hrwork.model.HrWorkPersonModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.androidphone_8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The attendance history: one's own records with their photos, and a subordinate's records. */
@RunWith(RobolectricTestRunner.class)
public class HrWorkHistoryActivityTest {

    /**
     * Fails at once if the button did not lead to HrWorkHistoryActivity, so the later tests need
     * not check this themselves.
     */
    private static AppDriver openHistory() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver app = HrWorkPage.open();
        app.click("right_part");
        app.settle(1500);
        assertEquals(HrWorkHistoryActivity.class, app.top().getClass());
        return app;
    }

    /**
     * Reads the adapter's models rather than rendered rows, so records outside the visible area
     * are counted too.
     */
    private static List<String> records(AppDriver app) {
        ListView list = ((PullDownListView) app.view("hr_work_history_list")).getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HrWorkPersonModel record = (HrWorkPersonModel) list.getAdapter().getItem(i);
            rows.add(record.getUserName() + " " + record.getLocationTime() + " " + record.getLocationOperation());
        }
        return rows;
    }

    @Test
    public void ownRecordsAreListedWithTheirPhotos() throws Exception {
        AppDriver app = openHistory();
        assertEquals("[Admin 2024-05-06 08:57 Start work, Admin 2024-05-03 18:05 Off work, Admin 2024-05-03 08:49 Start work]",
                records(app).toString());
        // The first load asks for page 1.
        assertTrue(StandInServer.lastCall("getAttendanceHistoryList").contains("\"pageNum\": \"1\""));
        // The record's photo is fetched by its file id through downLoad.
        assertTrue(StandInServer.lastCall("downLoad").contains("\"fileId\": \"F3001\""));
        ListView list = ((PullDownListView) app.view("hr_work_history_list")).getListView();
        // The photo layout of a laid-out row holds one image whose drawable has a bitmap, which
        // shows that the download reached the view.
        ViewGroup photos = (ViewGroup) list.getChildAt(1).findViewById(R.id.hr_history_image_layout);
        assertEquals(1, photos.getChildCount());
        ImageView photo = (ImageView) photos.getChildAt(0).findViewById(R.id.hr_img);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void aSubordinatesRecordsArePickedFromTheList() throws Exception {
        AppDriver app = openHistory();
        app.click("right_part");
        app.settle(1500);
        // The popup is not part of the activity's view tree, so it is taken from the shadow
        // application.
        PopupWindow popup = shadowOf(app.top().getApplication()).getLatestPopupWindow();
        ListView people = (ListView) popup.getContentView().findViewById(R.id.popu_jar_list_view);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < people.getCount(); i++) {
            names.add(((SelectionPeopleModel) people.getItemAtPosition(i)).getUserName());
        }
        assertEquals("[Li Na, Wang Fang]", names.toString());
        app.tap("Li Na").settle(500);
        assertEquals("Li Na's attendance", ((TextView) app.view("module_name")).getText().toString());
        // The chosen subordinate's user id goes to the server as otherData.
        assertTrue(StandInServer.lastCall("getAttendanceHistoryList").contains("\"otherData\": \"USER0002\""));
        assertEquals("[Li Na 2024-05-06 09:02 Start work, Li Na 2024-05-03 17:59 Off work]", records(app).toString());
    }

    @Test
    public void pullingUpASubordinatesLocationReportsShowsTheNextPage() throws Exception {
        AppDriver app = openHistory();
        // Set before the popup opens so that it offers the "Location reports" entry.
        App.sendLocationToServerFlg = true;
        app.click("right_part");
        app.settle(1500);
        app.tap("Location reports").settle(500);
        app.tap("Li Na").settle(500);
        assertEquals("[Li Na 2024-05-06 11:00 Location report, Li Na 2024-05-06 10:00 Location report]", records(app).toString());
        // Points are x,y pairs moving from y=250 up to y=10.
        app.draw("hr_work_history_list", 100, 250, 100, 170, 100, 90, 100, 10); // a finger scrolls to the end
        app.draw("hr_work_history_list", 100, 250, 100, 170, 100, 90, 100, 10); // and pulls up past it
        app.settle(1000);
        // Pulling past the end asks for page 2 through the by-user call.
        assertTrue(StandInServer.lastCall("getAttendanceHistoryListByUserId").contains("\"pageNum\": \"2\""));
        // Only the page-2 record remains, so the list shows the new page in place of the old one.
        assertEquals("[Li Na 2024-05-03 16:00 Location report]", records(app).toString());
    }
}
