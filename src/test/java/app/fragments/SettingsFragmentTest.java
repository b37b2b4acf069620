/*
 * Checks the menu tab at pager position 7 by clicking each entry and checking the intent the main
 * screen then starts. For About and the two web pages it also builds the target activity from that
 * intent and checks what it shows. The @Before method launches the main screen through
 * MainScreenTest and keeps the tab's root view. click pairs a click on an id with reading the next
 * started intent, so an entry that starts nothing makes it return null.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.libwallpaper.activitys.AboutActivity;
import com.obravia.libwallpaper.activitys.AutoChangeWallpaperActivity;
import com.obravia.libwallpaper.activitys.DoubleWallpaperActivity;
import com.obravia.libwallpaper.activitys.MainActivity;
import com.obravia.libwallpaper.activitys.MainScreenTest;
import com.obravia.libwallpaper.activitys.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity main;
    private View menu;

    @Before
    public void openMenuTab() {
        main = MainScreenTest.launchMain();
        main.viewPager.setCurrentItem(7, false);
        MainScreenTest.idle();
        // Index 7 must match the pager position set above.
        menu = main.fragments.get(7).getView();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private Intent click(int id) {
        menu.findViewById(id).performClick();
        // Reading the intent consumes it, so each click call sees only its own start.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        Intent about = click(R.id.pp);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) aboutScreen.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());

        assertEquals(AutoChangeWallpaperActivity.class.getName(), click(R.id.pq).getComponent().getClassName());
        assertEquals(DoubleWallpaperActivity.class.getName(), click(R.id.pr).getComponent().getClassName());

        // Pairs of entry id and expected title, index-aligned with files: pt opens pol.html titled
        // iu, px opens tos.html titled jb.
        int[][] pages = {{R.id.pt, R.string.iu}, {R.id.px, R.string.jb}};
        String[] files = {"pol.html", "tos.html"};
        for (int i = 0; i < 2; i++) {
            Intent page = click(pages[i][0]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The page URL is the asset path plus the file name.
            assertEquals("file:///android_asset/" + files[i], page.getStringExtra("LOAD_WEB_SERVICE"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(main.getString(pages[i][1]), web.titleView.getText().toString());
            // The title is shown in titleView, and the screen has no support action bar.
            assertNull(web.getSupportActionBar());
        }
    }

    @Test
    public void feedbackMailsAndShareSendsStoreLink() {
        Intent mail = click(R.id.ps);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The recipient is the single address held in string d9.
        assertArrayEquals(new String[]{main.getString(R.string.d9)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent chooser = click(R.id.pw);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser; the store link inside carries this app's
        // package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.autowallpaper.livewallpaper",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateRunsTheReviewFlow() {
        menu.findViewById(R.id.pu).performClick();
        // Idling lets the review request complete; the flow shows only in log lines under the tag
        // "TAG", one for the request's success and one for the launch.
        MainScreenTest.idle();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("doReviewApp: requestSuccess")));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("doReviewApp: requestLunch")));
    }
}
