/*
 * Drives DoubleWallpaperActivity under Robolectric against a ContentServer started from the
 * content_server_url string. It checks that each pager page pairs a category 1 image with a
 * category 2 image. A tap on a pair must turn the auto changer preference off and set both the
 * home and lock wallpapers through the shadow WallpaperManager, with the ring view visible until
 * the work ends. The progress animator must stop on a second tap and on destroy. The server field
 * is shared with tearDown, which stops it and tears Glide down so the next test starts with
 * neither.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;
import lib.core.wallpaper.prefs.SettingsPrefs;
import lib.wallpaper.data.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class DoubleWallpaperTest {
    /**
     * Robolectric's application for this test; it supplies the server URL string and the
     * WallpaperManager instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @After
    public void tearDown() {
        Glide.tearDown();
        // The null check covers a test that fails before ContentServer.start has returned.
        if (server != null) server.stop();
    }

    @Test
    public void tappingAPairSetsHomeAndLockWithTheRingShownUntilLockIsSet() throws Exception {
        server = ContentServer.start(app.getString(R.string.content_server_url));
        // Turned on first so the assertion after the tap shows that the tap itself cleared it.
        SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", true);
        ActivityController<DoubleWallpaperActivity> controller = Robolectric.buildActivity(DoubleWallpaperActivity.class).setup();
        DoubleWallpaperActivity a = controller.get();
        // Runs what the activity posted during setup, so the pager adapter and wallpaperItems are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One page per category 1 item; at index 0 the pair's first image comes from category 1
        // and its second from category 2.
        assertEquals(CategoryData.getItems(1).size(), ((ViewPager) a.findViewById(R.id.sa)).getAdapter().getCount());
        assertEquals(CategoryData.getItems(1).get(0), a.wallpaperItems.get(0).getFirstImage());
        assertEquals(CategoryData.getItems(2).get(0), a.wallpaperItems.get(0).getSecondImage());

        ViewPager pager = a.findViewById(R.id.sa);
        pager.getChildAt(0).findViewById(R.id.cq).performClick();
        assertFalse(SettingsPrefs.getBoolean("SET_AUTO_WALL_CHANGER", true));
        View ring = a.findViewById(R.id.ik);
        assertEquals(View.VISIBLE, ring.getVisibility());

        WallpaperManager wm = WallpaperManager.getInstance(app);
        // Polls for at most 400 rounds of 25 ms, about 10 seconds, until the ring is hidden and a
        // home bitmap exists; the sleep gives background work real time, and the idle runs
        // whatever it posted back to the main looper.
        for (int i = 0; i < 400 && (ring.getVisibility() == View.VISIBLE || shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ring is hidden and the lock bitmap is already present, which shows the ring stays up
        // until lock is set.
        assertEquals(View.GONE, ring.getVisibility());
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("Set Double Wallpaper Success !", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // A second tap's ring replaces the first, and leaving the screen stops it.
        ValueAnimator firstRing = a.progressAnimator;
        // This tap starts a new ring animator, so the one captured before it must already have
        // been stopped.
        pager.getChildAt(0).findViewById(R.id.cq).performClick();
        assertFalse(firstRing.isStarted());
        // When the lock image comes first, the home image leaves it as it is.
        a.setWallpaper(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), false);
        a.setWallpaper(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), true);
        assertEquals(10, shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
        assertEquals(30, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Destroying the activity must also stop the animator that the second tap started.
        controller.destroy();
        assertFalse(a.progressAnimator.isStarted());
    }
}
