/*
 * Checks the 4D wallpaper flow in three places: the 4D tab of the main screen (FourDListFragment),
 * the standalone FourDWallPaperActivity with its storage-permission gate, and Detail4dActivity,
 * which downloads a video from a local ContentServer and hands it to the live wallpaper picker.
 * Expected values come from CategoryData's index-aligned arrays previewFiles, thumbnailFiles and
 * videoFiles. FourDListFragment.instance is static, so it is cleared before use and after each
 * test. Only the detail test starts the server, and tearDown stops it when present. nextStarted
 * reads the application's queue of started intents, so each call consumes one entry and returns
 * null once the queue is empty.
 */
package app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.libwallpaper.activitys.Detail4dActivity;
import com.obravia.libwallpaper.activitys.FourDWallPaperActivity;
import com.obravia.libwallpaper.activitys.MainActivity;
import com.obravia.libwallpaper.activitys.PremiumMemberActivity;
import com.obravia.libwallpaper.service.VideoWallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import lib.core.wallpaper.prefs.SettingsPrefs;
import lib.wallpaper.data.CategoryData;
import modules.core.wallpaper.utils.FileUtils;
import wallpaper4d.model.ImageItem;
import wallpaper4d.utils.AssetLoader;

@RunWith(RobolectricTestRunner.class)
public class FourDTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @After
    public void tearDown() {
        Glide.tearDown();
        // Otherwise getInstance in a later test would hand back the tab bound to this test's main
        // screen.
        FourDListFragment.instance = null;
        if (server != null) server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Reads the queue of the application, not of one activity, so starts from the main screen,
        // from FourDWallPaperActivity and from the detail screens all land here.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Works only for explicit intents; an intent without a component would throw here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void fourDTabShowsTheCatalogueInThreeColumnsAndGatesPremiumPositions() {
        FourDListFragment.instance = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FourDListFragment tab = FourDListFragment.getInstance();
        RecyclerView grid = tab.recyclerView;
        // The catalogue grid uses three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One cell per entry of previewFiles.
        assertEquals(CategoryData.previewFiles.length, grid.getAdapter().getItemCount());
        ImageItem item = tab.items.get(1);
        // Item 1's fields come from index 1 of each array: the title is decoded from the preview
        // name, and the other three are turned into links by getVideoLink.
        assertEquals(CategoryData.decodeTitle(CategoryData.previewFiles[1]), item.getTitle());
        assertEquals(CategoryData.getVideoLink(CategoryData.previewFiles[1]), item.getPreview());
        assertEquals(CategoryData.getVideoLink(CategoryData.thumbnailFiles[1]), item.getThumbnail());
        assertEquals(CategoryData.getVideoLink(CategoryData.videoFiles[1]), item.getVideo());
        while (nextStarted() != null) ;

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(Detail4dActivity.class.getName(), target(detail));
        // The -1 default makes a missing extra fail the check instead of reading as position 0.
        assertEquals(1, detail.getIntExtra("position_image", -1));
        // The whole list travels in the intent, not just the tapped item.
        assertEquals(tab.items.size(), ((List<?>) detail.getSerializableExtra("data_image")).size());

        // Positions 9 and 10 sit on either side of the premium gate. Position 9 opens the detail;
        // position 10 opens PremiumMemberActivity until the premium flag is set, and the detail
        // afterwards.
        tab.onItemClick(9);
        assertEquals(Detail4dActivity.class.getName(), target(nextStarted()));
        tab.onItemClick(10);
        assertEquals(PremiumMemberActivity.class.getName(), target(nextStarted()));
        SettingsPrefs.setIsPremium(true);
        tab.onItemClick(10);
        assertEquals(Detail4dActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void fourDScreenAsksForStorageThenListsTheAssetOpensDetailAndGoesBack() {
        // setup alone triggers the storage request with request code 101.
        FourDWallPaperActivity a = Robolectric.buildActivity(FourDWallPaperActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(101, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);

        // One of the two permissions granted is not enough: results {0, DENIED} give the toast and
        // no fragment in eb.
        a.onRequestPermissionsResult(101, storage, new int[]{0, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.eb));

        // The grant is recorded in the shadow as well as reported as {0, 0}, so any permission
        // check the activity makes agrees with the callback.
        shadowOf(app).grantPermissions(storage);
        a.onRequestPermissionsResult(101, storage, new int[]{0, 0});
        idle();
        Wallpaper4DFragment list = (Wallpaper4DFragment) a.getSupportFragmentManager().findFragmentById(R.id.eb);
        // The asset yields 16 wallpapers.
        assertEquals(16, list.recyclerView.getAdapter().getItemCount());
        List<String> videos = new ArrayList<>();
        for (String entry : CategoryData.videoFiles) videos.add(CategoryData.getVideoLink(entry));
        for (ImageItem item : list.wallpapers) {
            assertTrue(item.getVideo(), videos.contains(item.getVideo()));
            // split with limit 3 drops everything up to the second "//" and keeps the rest whole;
            // for example "s//h//dir/p.jpg" gives "dir/p.jpg", which must be one of the listed
            // preview files.
            assertTrue(Arrays.asList(CategoryData.previewFiles).contains(item.getPreview().split("//", 3)[2]));
        }

        list.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(Detail4dActivity.class.getName(), target(detail));
        assertEquals(2, detail.getIntExtra("position_image", -1));
        // iv closes the screen.
        a.findViewById(R.id.iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailShowsTheWallpaperAndSetsItsVideoAsLiveWallpaperAfterDownloading() throws Exception {
        // Lets the download task run on the calling thread, so it completes within the click and
        // the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The base URL comes from the content_server_url string resource; the server must be
        // stopped in tearDown or the next test's start would meet a running one.
        server = ContentServer.start(app.getString(R.string.content_server_url));
        ArrayList<ImageItem> items = new AssetLoader(app).loadItems("data4D2.txt");
        File video = new File(FileUtils.wallpapersDir(), "4d_video_04.mp4");
        // Deleting first forces a real download, so the length check below proves the file was
        // written by this click.
        video.delete();
        Intent intent = new Intent(app, Detail4dActivity.class)
                .putExtra("data_image", items).putExtra("position_image", 3);
        Detail4dActivity a = Robolectric.buildActivity(Detail4dActivity.class, intent).setup().get();
        assertEquals(items.get(3).getTitle(), ((TextView) a.findViewById(R.id.detail_4d_title)).getText().toString());
        ImageView preview = a.findViewById(R.id.detail_4d_preview);
        // Glide decodes off the main thread, so this polls in real time, up to 50 rounds of 100 ms
        // (5 s), idling the looper each round to deliver the result. It stops once the drawable's
        // width equals the view's width.
        for (int i = 0; i < 50 && preview.getDrawable().getIntrinsicWidth() != preview.getWidth(); i++) {
            Thread.sleep(100);
            idle();
        }
        // the server's preview, cropped to the view (the placeholder and error art are 24 px)
        assertEquals(preview.getWidth(), preview.getDrawable().getIntrinsicWidth());

        // The first click downloads the file, shows "100 %", stores its path under path_video and
        // starts the live-wallpaper picker for VideoWallpaperService.
        a.findViewById(R.id.detail_4d_set).performClick();
        idle();
        assertTrue(video.length() > 0);
        assertEquals("100 %", ((TextView) a.findViewById(R.id.detail_4d_progress)).getText().toString());
        assertEquals(video.getAbsolutePath(), FileUtils.getPrefs(a).getString("path_video", null));
        Intent set = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(a, VideoWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        a.findViewById(R.id.detail_4d_set).performClick();   // downloaded: set at once
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, nextStarted().getAction());

        // An item whose video link names a file the server lacks; the intent carries no position
        // extra.
        ArrayList<ImageItem> missing = new ArrayList<>(Arrays.asList(
                new ImageItem("none", "", "", CategoryData.getVideoLink("4D/none.mp4"))));
        Detail4dActivity b = Robolectric.buildActivity(Detail4dActivity.class,
                new Intent(app, Detail4dActivity.class).putExtra("data_image", missing)).setup().get();
        b.findViewById(R.id.detail_4d_set).performClick();   // not on the server: nothing is set
        idle();
        assertEquals(a.getString(R.string.fourd_download_failed), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the failed download does not reach the picker.
        assertNull(nextStarted());
    }
}
