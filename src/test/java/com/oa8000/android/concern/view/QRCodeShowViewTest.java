/*
 * Reaches a contact through row 5 of the concern list and taps its photo. The popup is then read
 * through the application shadow, which records the latest PopupWindow shown.
 */
package com.oa8000.android.concern.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.oa8000.android.AppDriver;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.contact.activity.ContactDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeShowViewTest {

    /** A followed contact's photo opens large in the image view; a tap closes it. */
    @Test
    public void aFollowedContactsPhotoShowsLargeUntilTapped() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(ConcernListActivity.class, null);
        app.item("concern_show_list", 5);
        assertEquals(ContactDetailActivity.class, app.top().getClass());
        app.click("contact_detail_photo");
        PopupWindow popup = shadowOf(app.top().getApplication()).getLatestPopupWindow();
        assertEquals(true, popup.isShowing());
        // A non-null drawable shows that an image was set, without checking which one.
        assertNotNull(((ImageView) popup.getContentView().findViewById(app.id("qr_img"))).getDrawable());
        // The click goes to the popup's whole layout, not to the image.
        popup.getContentView().findViewById(app.id("qr_layout")).performClick();
        assertEquals(false, popup.isShowing());
    }
}
