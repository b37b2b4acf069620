/*
 * Checks the detail screens for images and gifs, and the gif SetupActivity, against a local
 * ContentServer with AsyncTasks run inline. For images, the share and attach actions first
 * download the current item into the wallpapers directory and then hand a FileProvider uri to a
 * chooser. Premium positions send the user to PremiumMemberActivity, and free positions toggle a
 * favourite with an icon change and a broadcast. For gifs, download announces a new file, and
 * setting the gif goes through SetupActivity to the system wallpaper. SetupActivity accepts a
 * remote URL or a file uri and reports a missing gif.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.gif.gifwallpaper.SetupActivity;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import lib.wallpaper.data.CategoryData;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.FileUtils;
import modules.core.wallpaper.utils.ImageDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DetailImageGifTest {
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server answers the app's content URL, so downloads work without the network. Each
        // test stops it again in tearDown.
        server = ContentServer.start(app.getString(R.string.content_server_url));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Leftover downloads are deleted so that each test starts with no local copies; the
        // already-exists checks depend on this.
        File[] old = FileUtils.wallpapersDir().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    @After
    public void tearDown() {
        server.stop();
        // Glide's singleton is reset so that no request or cache carries over into the next test.
        Glide.tearDown();
    }

    private static ArrayList<MediaItem> items(List<String> links) {
        ArrayList<MediaItem> items = new ArrayList<>();
        // Titles come from CategoryData.decodeTitle, while the link is stored unchanged as the
        // item path.
        for (String link : links) items.add(new MediaItem(CategoryData.decodeTitle(link), link));
        return items;
    }

    private static File local(String link) {
        // Mirrors where a download lands: the wallpapers directory plus the link's last path
        // segment.
        return new File(FileUtils.wallpapersDir(), link.substring(link.lastIndexOf('/') + 1));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Filters every broadcast the application has sent so far by action, in the order they were
     * sent.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction())) sent.add(intent);
        return sent;
    }

    @Test
    public void image_sharesAfterDownload_thenSets_thenKnowsTheFile() throws Exception {
        ArrayList<MediaItem> images = items(CategoryData.getItems(0));
        Intent start = new Intent(app, DetailImageActivity.class)
                .putExtra("LIST_IMAGE", images).putExtra("POSITION_IMAGE", 3);
        DetailImageActivity activity = Robolectric.buildActivity(DetailImageActivity.class, start).setup().get();
        // The position extra opens the pager on item 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.lx)).getCurrentItem());
        File file = local(images.get(3).getPath());

        // h7 downloads the current image first, then opens a chooser whose wrapped ACTION_SEND
        // carries a FileProvider uri for that file.
        click(activity, R.id.h7);
        assertTrue(file.length() > 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(file.getAbsolutePath()));

        // h6 reuses the same file and uri, this time wrapped in ACTION_ATTACH_DATA.
        click(activity, R.id.h6);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(uri, attach.getData());

        // With the file already present, h0 only toasts and starts no activity.
        click(activity, R.id.h0);
        assertEquals("Image already exist!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void image_premiumPositionOpensPremium_freePositionTogglesFavourite() {
        ArrayList<MediaItem> images = items(CategoryData.getItems(1));
        // The lower-case keys data_image and position_image are accepted as well.
        Intent start = new Intent(app, DetailImageActivity.class)
                .putExtra("data_image", images).putExtra("position_image", 10);
        DetailImageActivity activity = Robolectric.buildActivity(DetailImageActivity.class, start).setup().get();
        // Item 10 of category 1 is premium, so both h0 and h3 open PremiumMemberActivity instead
        // of downloading or storing a favourite.
        for (int id : new int[]{R.id.h0, R.id.h3}) {
            click(activity, id);
            assertEquals(PremiumMemberActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(local(images.get(10).getPath()).exists());
        assertEquals(0, new FavoriteDatabase(app).getFavorites().size());

        ((ViewPager) activity.findViewById(R.id.lx)).setCurrentItem(9);
        ImageView favourite = activity.findViewById(R.id.h3);
        click(activity, R.id.h3);
        assertEquals(images.get(9).getPath(), new FavoriteDatabase(app).getFavorites().get(0).getPath());
        assertEquals(activity.getDrawable(R.drawable.gx).getConstantState(), favourite.getDrawable().getConstantState());
        click(activity, R.id.h3);
        assertEquals(0, new FavoriteDatabase(app).getFavorites().size());
        assertEquals(activity.getDrawable(R.drawable.gw).getConstantState(), favourite.getDrawable().getConstantState());
        // Each toggle sends FAVORITE_ACTION; the second broadcast carries .jpg under the
        // LIVDSRZULELA key.
        List<Intent> changes = broadcasts(BroadcastReceiverFavorite.FAVORITE_ACTION);
        assertEquals(2, changes.size());
        assertEquals(".jpg", changes.get(1).getStringExtra("LIVDSRZULELA"));
    }

    @Test
    public void gif_downloadsAndAnnounces_setGoesThroughSetupToWallpaper() {
        ArrayList<MediaItem> gifs = new ArrayList<>();
        // Gif entries get empty titles, since only the resolved video link matters to these
        // screens.
        for (String entry : CategoryData.categoryGifs2) gifs.add(new MediaItem("", CategoryData.getVideoLink(entry)));
        String link = gifs.get(4).getPath();
        Intent start = new Intent(app, DetailGifActivity.class)
                .putExtra("LIST_GIF", gifs).putExtra("link video", link).putExtra("POSITION_GIF", 4);
        DetailGifActivity activity = Robolectric.buildActivity(DetailGifActivity.class, start).setup().get();

        // The first h0 downloads the gif and sends one update broadcast; the second finds the file
        // and only toasts.
        click(activity, R.id.h0);
        assertTrue(local(link).length() > 0);
        assertEquals(1, broadcasts(BroadcastReceiverUpdateVideo.ACTION).size());
        click(activity, R.id.h0);
        assertEquals(app.getString(R.string.gif_already_exists), ShadowToast.getTextOfLatestToast());

        // h6 passes the local path to SetupActivity, which sets a system wallpaper bitmap and then
        // finishes.
        click(activity, R.id.h6);
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(local(link).getAbsolutePath(), setup.getStringExtra("LINK_GIF"));
        SetupActivity setupActivity = Robolectric.buildActivity(SetupActivity.class, setup).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(setupActivity.isFinishing());
    }

    @Test
    public void setup_takesUrlAndUri_reportsAMissingGif() throws Exception {
        String link = CategoryData.getVideoLink(CategoryData.categoryGifs5[0]);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The server does not know a link with an extra x, so setup reports failure and sets no
        // bitmap.
        setGif(link + "x");
        assertEquals(app.getString(R.string.gif_wallpaper_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        setGif(link);
        assertEquals(app.getString(R.string.gif_wallpaper_set), ShadowToast.getTextOfLatestToast());
        int id = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        ImageDownloadTask.download(link, local(link), null);
        // A file uri of the downloaded copy also works. The wallpaper id grows, which shows a new
        // set took place rather than the earlier bitmap staying in place.
        setGif(Uri.fromFile(local(link)).toString());
        assertEquals(app.getString(R.string.gif_wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > id);
    }

    private void setGif(String link) {
        // Only setup is run, with no reference kept; idling lets the activity finish its posted
        // work before the toast is read.
        Intent start = new Intent(app, SetupActivity.class).putExtra("LINK_GIF", link);
        Robolectric.buildActivity(SetupActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
