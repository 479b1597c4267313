/*
 * Opens help from the settings page and checks which help page each question loads. One hot
 * question must load concern.html. Then, for each of six categories, the test opens the category's
 * last question and records its title and page. The six records are compared as one string.
 */
package com.oa8000.android.help.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.AppDriver;
import com.oa8000.android.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpMainListActivityTest {

    /** The page a help question shows: the server's help folder plus the question's page. */
    private static String page(AppDriver app) {
        // Removing the base domain and slash turns "BASE_DOMAIN/OAapp/help/concern.html" into
        // "OAapp/help/concern.html", so the check does not depend on the server address.
        return shadowOf((WebView) app.view("webview")).getLastLoadedUrl().replace(App.BASE_DOMAIN + "/", "");
    }

    @Test
    public void hotQuestionsAndTheSixCategoriesOpenTheirPages() throws Exception {
        AppDriver app = new AppDriver().signIn();
        app.start(SettingActivity.class, null);
        app.click("help_layout");
        assertEquals(HelpMainListActivity.class, app.top().getClass());
        // The main list holds 5 hot questions.
        assertEquals(5, ((ListView) app.view("doc_show_list")).getAdapter().getCount());

        app.item("doc_show_list", 3);
        assertEquals(HelpDetailActivity.class, app.top().getClass());
        assertEquals("OAapp/help/concern.html", page(app));
        // Back returns to the main list for the category loop.
        app.back();

        StringBuilder pages = new StringBuilder();
        for (int category = 0; category < 6; category++) {
            app.item("more_grid_view", category);
            assertEquals(HelpClassifyListActivity.class, app.top().getClass());
            ListView questions = (ListView) app.view("help_classify_list");
            // Uses the last question of each category, whatever its length, by taking the count
            // minus 1.
            int last = questions.getAdapter().getCount() - 1;
            app.item("help_classify_list", last);
            // Each record is "title=page" followed by a space, which is why the expected string
            // ends with a space.
            pages.append(((TextView) app.view("module_name")).getText()).append('=').append(page(app)).append(' ');
            // Two backs leave the detail page and then the category list, so the next category is
            // tapped on the main list.
            app.back().back();
        }
        assertEquals("Message rights=OAapp/help/msg_permission.html Contact details=OAapp/help/contact_detail.html"
                + " Sort a list=OAapp/help/sort.html Pick by category=OAapp/help/user_classify.html"
                + " Open an attachment=OAapp/help/attachment_view.html Share a location=OAapp/help/chat_share_loc.html ",
                pages.toString());
    }
}
