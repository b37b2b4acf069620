/*
 * Robolectric tests that start a local ContentServer at the app's configured content URL, open
 * MainActivity on a tab and check the category grid, its thumbnails and the list screen each tap
 * starts. The tab fragments are reached through static instance fields, so every opening and every
 * teardown clears them; teardown also resets Glide and stops the server. The video and GIF test
 * also runs real downloads through the detail screens. The last test walks every String array of
 * CategoryData and checks that download file names never collide.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.libwallpaper.activitys.DetailGifActivity;
import com.obravia.libwallpaper.activitys.DetailVideoActivity;
import com.obravia.libwallpaper.activitys.ListGifOnlineActivity;
import com.obravia.libwallpaper.activitys.ListImageOnlineActivity;
import com.obravia.libwallpaper.activitys.ListVideoOnlineActivity;
import com.obravia.libwallpaper.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import app.ui.adapter.ThumbnailAdapter;
import app.ui.adapter.WallpaperPreviewAdapter;
import contentserver.ContentServer;
import lib.wallpaper.data.CategoryData;
import lib.wallpaper.data.common.Topic;
import modules.core.wallpaper.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * The Robolectric application: the source of string resources, the place where
     * started-activity intents are read, and the context of the detail-screen intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test, at the same base URL the links are built from, so thumbnail
        // loads and downloads reach it.
        server = ContentServer.start(app.getString(R.string.content_server_url));
    }

    @After
    public void tearDown() {
        // Glide.tearDown drops Glide's singleton, so the next test builds Glide afresh.
        Glide.tearDown();
        if (server != null) server.stop();
        // Cleared after each test too, so a later test never reads a fragment left from this one.
        resetTabs();
    }

    public static void idle() {
        // Runs the pending main-looper work, such as posted UI tasks and callbacks delivered to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until Glide has put a picture from the server (not the 24 px placeholder) on the view. */
    public static void awaitPicture(ImageView view) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about 5 seconds, idling the looper each time so Glide's
        // main-thread callbacks can land.
        for (int i = 0; i < 250; i++) {
            idle();
            Drawable d = view.getDrawable();
            // A null drawable means nothing has been bound yet.
            if (d != null && d.getIntrinsicWidth() > 24) return;
            Thread.sleep(20);
        }
        throw new AssertionError("no picture loaded");
    }

    private static void resetTabs() {
        FourDListFragment.instance = null;
        ImageCategoryFragment.instance = null;
        VideoCategoryFragment.instance = null;
        GifCategoryFragment.instance = null;
        WallpaperTabsFragment.instance = null;
    }

    private RecyclerView.ViewHolder openTab(int tab, RecyclerView[] grid, int position) {
        // Cleared first so that an instance field read below can only hold a fragment that set it
        // after this opening.
        resetTabs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is images, 2 videos and 3 GIFs, as the grid choice below maps them.
        main.viewPager.setCurrentItem(tab);
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // grid works as an out parameter: the caller gets the RecyclerView back through its one
        // slot while the method returns the holder.
        grid[0] = tab == 1 ? ImageCategoryFragment.instance.recyclerView
                : tab == 2 ? VideoCategoryFragment.instance.recyclerView : GifCategoryFragment.instance.recyclerView;
        // Null if that position has not been laid out; the tests only ask for positions near the
        // top.
        return grid[0].findViewHolderForAdapterPosition(position);
    }

    @Test
    public void imageTabShowsOneTilePerTopicAndOpensItsList() throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        // Position 3 is the Nature tile, the fourth Topic constant.
        ThumbnailAdapter.ThumbnailHolder tile = (ThumbnailAdapter.ThumbnailHolder) openTab(1, grid, 3);
        ImageCategoryFragment tab = ImageCategoryFragment.instance;
        assertEquals(36, grid[0].getAdapter().getItemCount());
        // Item i must carry the ith Topic name and a link inside that topic's 4KPhoto folder, so
        // tile order matches the category index.
        for (int i = 0; i < 36; i++) {
            assertEquals(Topic.values()[i].name(), tab.imageItems.get(i).getTitle());
            assertTrue(tab.imageItems.get(i).getImageUrl().contains("//4KPhoto/" + Topic.values()[i] + "/"));
        }
        // The tile shows the R.string.kc text, not the item's title "Nature".
        assertEquals(app.getString(R.string.kc), tile.title.getText().toString());
        awaitPicture(tile.thumbnail);

        tile.thumbnail.performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListImageOnlineActivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives the category index and its Topic name as extras.
        assertEquals(3, list.getIntExtra("INDEX_CATEGORY", -1));
        assertEquals("Nature", list.getStringExtra("TITLE_CATEGORY"));
    }

    @Test
    public void videoAndGifTabsShowTheirCategoriesAndOpenTheirLists() throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        WallpaperPreviewAdapter.PreviewHolder video = (WallpaperPreviewAdapter.PreviewHolder) openTab(2, grid, 1);
        // Seven video categories; position 1 is Cartoon, whose link lies in the server's
        // Video/Cartoon folder.
        assertEquals(7, grid[0].getAdapter().getItemCount());
        assertEquals("Cartoon", video.title.getText().toString());
        assertTrue(VideoCategoryFragment.instance.categories.get(1).getLink().contains("//Video/Cartoon/"));
        awaitPicture(video.thumbnail);
        video.itemView.performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListVideoOnlineActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("INDEX_CATEGORY_VIDEO", -1));
        assertEquals("Cartoon", list.getStringExtra("INDEX_CATEGORY_TITLE"));

        ThumbnailAdapter.ThumbnailHolder gif = (ThumbnailAdapter.ThumbnailHolder) openTab(3, grid, 1);
        // Eight GIF categories; position 1 is Animals.
        assertEquals(8, grid[0].getAdapter().getItemCount());
        assertEquals("Animals", gif.title.getText().toString());
        assertTrue(GifCategoryFragment.instance.gifItems.get(1).getLink().contains("//Gif/Animals/"));
        awaitPicture(gif.thumbnail);
        gif.thumbnail.performClick();
        list = shadowOf(app).getNextStartedActivity();
        assertEquals(ListGifOnlineActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("INDEX_CATEGORY_GIF", -1));
        assertEquals("Animals", list.getStringExtra("TITLE_CATEGORY_GIF"));

        // A video download, then a GIF download: the tab keeps its categories and each tap opens its list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first entries of the first video and GIF arrays, turned into full server links.
        String[] links = {CategoryData.getVideoLink(CategoryData.videoItems0[0]), CategoryData.getVideoLink(CategoryData.categoryGifs0[0])};
        // Registers the video with the media player shadow as 5000 ms long, so the detail screen
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(links[0]), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity[] details = {Robolectric.buildActivity(DetailVideoActivity.class, new Intent(app, DetailVideoActivity.class)
                .putExtra("link video", links[0])).setup().get(), Robolectric.buildActivity(DetailGifActivity.class,
                new Intent(app, DetailGifActivity.class).putExtra("LINK_GIF", links[1])).setup().get()};
        // The download buttons of the video and GIF detail screens, in the same order as details.
        int[] downloadButtons = {R.id.h2, R.id.h0};
        String[] titles = {"Cartoon", "Flowers"};
        for (int d = 0; d < 2; d++) {
            // The download is expected under the link's last path segment in the Wallpapers
            // folder; deleting it first means exists() below proves this download wrote it.
            File saved = new File(FileUtils.wallpapersDir(), links[d].substring(links[d].lastIndexOf('/') + 1));
            saved.delete();
            details[d].findViewById(downloadButtons[d]).performClick();
            idle();
            assertTrue(saved.exists());
            // After each download, GIF tiles 2 and 5 (2 + 3t) must still open Cartoon and Flowers,
            // showing that the downloads left the grid's categories and their order unchanged.
            for (int t = 0; t < 2; t++) {
                ((ThumbnailAdapter.ThumbnailHolder) grid[0].findViewHolderForAdapterPosition(2 + 3 * t)).thumbnail.performClick();
                list = shadowOf(app).getNextStartedActivity();
                assertEquals(ListGifOnlineActivity.class.getName(), list.getComponent().getClassName());
                assertEquals(2 + 3 * t, list.getIntExtra("INDEX_CATEGORY_GIF", -1));
                assertEquals(titles[t], list.getStringExtra("TITLE_CATEGORY_GIF"));
            }
        }
    }

    @Test
    public void everyFileNameIsUniqueAndImageLinksNameTheirTopic() throws Exception {
        String base = app.getString(R.string.content_server_url);
        Set<String> names = new HashSet<>();
        int count = 0;
        // getFields returns the public fields; each is read as a static String[] of entries
        // through get(null).
        for (Field field : CategoryData.class.getFields()) {
            for (String entry : (String[]) field.get(null)) {
                // The name is the link's last segment; comparing the set size with the entry count
                // afterwards catches any duplicate.
                String link = CategoryData.getVideoLink(entry);
                names.add(link.substring(link.lastIndexOf('/') + 1));
                count++;
            }
            // Arrays whose name starts with "entries" need at least 30 entries, all the others at
            // least 10.
            assertTrue(field.getName(), ((String[]) field.get(null)).length >= (field.getName().startsWith("entries") ? 30 : 10));
        }
        assertEquals(count, names.size());
        Set<String> autoNames = new HashSet<>();
        // Every image link of category c must lie under that topic's 4KPhoto folder on the server.
        for (int c = 0; c < 36; c++) {
            for (String link : CategoryData.getItems(c)) {
                assertTrue(link, link.startsWith(base + "//4KPhoto/" + Topic.values()[c] + "/"));
                // the auto changer's name for a download
                autoNames.add(link.substring(link.lastIndexOf("//") + 10).replace("/", "_"));
            }
        }
        // The expected total assumes each category yields entries00.length links; a category of
        // another size or a name shared between categories fails here.
        assertEquals(36 * CategoryData.entries00.length, autoNames.size());
    }
}
