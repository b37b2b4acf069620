/*
 * Exercises the gallery tab (pager position 6) against a MediaStoreProvider that indexes files
 * under the app's DCIM folder. setUp writes seven three-byte files with rising modification times,
 * indexes them, deletes two, and opens the tab. The tests check which folders the tab lists and
 * which file covers each one. They then tap a folder tile with real touch events, follow the
 * intent into OpenGalleryActivity, and check its newest-first list and what a tap on an image, a
 * GIF or a video does. DetailVideoTest.PeekShadow is installed for every test.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.libwallpaper.activitys.DetailVideoTest;
import com.obravia.libwallpaper.activitys.MainActivity;
import com.obravia.libwallpaper.activitys.OpenGalleryActivity;
import com.obravia.libwallpaper.service.VideoWallpaperService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;
import modules.core.wallpaper.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailVideoTest.PeekShadow.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Under the app's files folder, so the fixture needs no external storage.
     */
    private final File dcim = new File(app.getFilesDir(), "DCIM");
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        String[] files = {"Camera/a.jpg", "Camera/b.gif", "Camera/c.jpg", "Movies/m1.mp4", "Movies/m2.mp4", "Camera/d.jpg", "Old/e.jpg"};
        for (int i = 0; i < files.length; i++) {
            File f = new File(dcim, files[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            // Times rise one second per index in list order: a.jpg gets the base and c.jpg the
            // base plus 2000 ms, so list position decides the newest-first order below.
            f.setLastModified(1_600_000_000_000L + i * 1000L);
        }
        // The folder is indexed before the deletion, so d.jpg and e.jpg stay in the index while
        // their files are gone.
        MediaStoreProvider.setFolder(dcim);
        // indexed, then gone
        assertTrue(new File(dcim, files[5]).delete() && new File(dcim, files[6]).delete());
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        GalleryFragment.instance = null; // a tab kept from an earlier test's main screen
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().viewPager.setCurrentItem(6, false);
        idle();
    }

    @After
    public void tearDown() {
        // Destroys the main screen so its fragments do not outlive the test.
        main.destroy();
        Glide.tearDown();
    }

    private static void idle() {
        // Advances the clock by 100 ms as well as draining the looper, so messages posted with a
        // short delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> names(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) names.add(new File(path).getName());
        return names;
    }

    /**
     * Taps a folder tile with a DOWN and UP pair at its centre, sent to the RecyclerView, so the
     * tap goes through touch dispatch rather than performClick. It expects exactly one started
     * intent carrying FROM, builds OpenGalleryActivity from it, and checks that its title by shows
     * the same text.
     */
    private OpenGalleryActivity openFolder(int position, String from) {
        View tile = GalleryFragment.getInstance().recyclerView.getLayoutManager().findViewByPosition(position);
        float x = tile.getX() + tile.getWidth() / 2f, y = tile.getY() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            ((View) tile.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(from, open.getStringExtra("FROM"));
        // A second null proves the tap started one screen only.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        OpenGalleryActivity activity = Robolectric.buildActivity(OpenGalleryActivity.class, open).setup().get();
        assertEquals(from, ((TextView) activity.findViewById(R.id.by)).getText().toString());
        return activity;
    }

    @Test
    public void images_newestCover_listNewestFirst_setAsOrGif_back() {
        GalleryFragment gallery = GalleryFragment.getInstance();
        // Only Camera remains: Movies holds only videos, and Old's only file was deleted. c.jpg is
        // the cover because the newer d.jpg no longer exists.
        assertEquals(Arrays.asList("Camera"), gallery.bucketNames);
        assertEquals(Arrays.asList("c.jpg"), names(gallery.bucketPaths));

        OpenGalleryActivity open = openFolder(0, "Images");
        // Newest first by modification time: c (index 2), b (1), a (0); the GIF counts among the
        // images.
        assertEquals(Arrays.asList("c.jpg", "b.gif", "a.jpg"), names(open.paths));

        open.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts a wrapper whose EXTRA_INTENT is the ATTACH_DATA intent checked below.
        Intent setAs = shadowOf(open).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The URI comes from FileProvider under the authority package name plus ".provider", with
        // a read grant so the receiving app can open it.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(open.paths.get(0))),
                setAs.getData());
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A GIF is scanned for its content URI (handed on to SetupActivity when the scan answers).
        open.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(open.paths.get(1)));
        // Nothing starts until the scan answers, which does not happen within this test.
        assertNull(shadowOf(open).getNextStartedActivity());

        open.findViewById(R.id.bq).performClick();
        // bq finishes the screen.
        assertTrue(open.isFinishing());
    }

    @Test
    public void videos_tabSwap_listVideos_tapSetsLiveWallpaper() throws Exception {
        GalleryFragment gallery = GalleryFragment.getInstance();
        gallery.videoTab.performClick();
        // Clicked twice; the checks below still expect videos.
        gallery.videoTab.performClick();
        idle();
        // Folder covers are not a folder's videos.
        assertTrue(GalleryFragment.videoPaths.isEmpty());
        // Swiped far enough away, the tab's view is made again, still on videos.
        main.get().viewPager.setCurrentItem(0, false);
        // Coming back to position 6 recreates the view, which must keep the video choice.
        main.get().viewPager.setCurrentItem(6, false);
        idle();
        // The video tab's background comes from b0 and the image tab's from ax after the
        // recreation.
        assertEquals(R.drawable.b0, shadowOf(gallery.videoTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ax, shadowOf(gallery.imageTab.getBackground()).getCreatedFromResId());
        assertEquals(Arrays.asList("Movies"), gallery.bucketNames);

        OpenGalleryActivity open = openFolder(0, "Videos");
        // m2.mp4 (index 4) is newer than m1.mp4 (index 3).
        assertEquals(Arrays.asList("m2.mp4", "m1.mp4"), names(open.paths));

        // Gives the WallpaperManager a current wallpaper; the test then expects path_restore to
        // name a non-empty file.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        // Tapping m1.mp4 shows the loading layout, stores its path under path_video and starts the
        // live-wallpaper picker for VideoWallpaperService.
        open.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, open.loadingLayout.getVisibility());
        assertEquals(open.paths.get(1), FileUtils.getPrefs(app).getString("path_video", null));
        assertTrue(new File(FileUtils.getPrefs(app).getString("path_restore", "")).length() > 0);
        Intent change = shadowOf(open).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
