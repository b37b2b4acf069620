/*
 * Drives the favourites tab (pager index 4) and the downloads tab (index 5) of the main screen
 * under Robolectric. It checks what each tab shows when empty, how it refills after a change, and
 * which detail screen a tap on the first grid cell starts. setUp runs paused AsyncTasks inline and
 * empties the wallpapers folder, so every test starts with no downloaded files. openTab launches
 * the main screen through MainScreenTest and switches the pager, idle drains the main looper, and
 * tapFirst lays a grid out so that its first child exists to be clicked.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.libwallpaper.activitys.DetailGifActivity;
import com.obravia.libwallpaper.activitys.DetailVideoActivity;
import com.obravia.libwallpaper.activitys.MainActivity;
import com.obravia.libwallpaper.activitys.MainScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FileUtils;

/** The favourites and my-downloads tabs, in the main screen that hosts them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesDownloadsTest {
    /**
     * Used to resolve expected strings and to build the detail screen's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab; the tests read the intents this activity starts from it, so openTab must run
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so file and favourite loads finish inside the
        // click or idle that triggers them instead of waiting on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // listFiles returns null when the folder does not exist yet, hence the guard; only the
        // folder's direct entries are deleted.
        File[] old = FileUtils.wallpapersDir().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * The tab index must match the pager position; switching without smooth scroll and then idling
     * lets the fragment create its view before getView is read.
     */
    private View openTab(int tab) {
        main = MainScreenTest.launchMain();
        ((ViewPager) main.findViewById(R.id.sd)).setCurrentItem(tab, false);
        idle();
        return main.fragments.get(tab).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapFirst(RecyclerView grid) {
        // A RecyclerView has no attached children until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void favourites_emptyThenReloadOnChangeShowingThatType_tapOpensDetail() {
        // With no favourites yet, j5 is expected visible.
        View tab = openTab(4);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.j5).getVisibility());

        ArrayList<MediaItem> gifs = new ArrayList<>();
        gifs.add(new MediaItem("cat", "http://127.0.0.1:1/Gif/cat.gif"));
        // A one-item GIF list opened at position 0, so the detail screen works on that single
        // item.
        Intent start = new Intent(app, DetailGifActivity.class).putExtra("LIST_GIF", gifs).putExtra("POSITION_GIF", 0);
        DetailGifActivity detail = Robolectric.buildActivity(DetailGifActivity.class, start).setup().get();
        // The click on h3 happens in a separate activity; the already open tab must pick up the
        // change after idle, without being reopened.
        detail.findViewById(R.id.h3).performClick();
        idle();

        assertEquals(View.GONE, tab.findViewById(R.id.j5).getVisibility());
        // After the reload the header c0 shows kh, the label the tab picks for the type it now
        // has.
        assertEquals(app.getString(R.string.kh), ((TextView) tab.findViewById(R.id.c0)).getText().toString());
        RecyclerView grid = tab.findViewById(R.id.bv);
        assertEquals(1, grid.getAdapter().getItemCount());
        tapFirst(grid);
        // getNextStartedActivity consumes the intent, so a later call sees only screens started
        // after this one.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailGifActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/Gif/cat.gif", opened.getStringExtra("LINK_GIF"));

        // Back from a detail screen, the reload keeps the tab the user was on.
        tab.findViewById(R.id.bn).performClick();
        // Pausing and resuming the main controller stands in for coming back from the detail
        // screen; c0 must still read km, the choice made through bn, and must not revert to kh.
        MainScreenTest.mainController.pause().resume();
        idle();
        assertEquals(app.getString(R.string.km), ((TextView) tab.findViewById(R.id.c0)).getText().toString());
    }

    @Test
    public void downloads_openOnFirstTypeWithFiles_eachTabListsItsType_tapOpensDetail() throws Exception {
        // Three one-byte files, two GIFs and one MP4; the tab sorts them by extension, so content
        // does not matter.
        File dir = FileUtils.wallpapersDir();
        dir.mkdirs();
        for (String name : new String[]{"a.gif", "b.gif", "c.mp4"})
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        View tab = openTab(5);
        assertEquals(View.GONE, tab.findViewById(R.id.j5).getVisibility());
        // The tab opens on bz reading kl, and its grid bu holds only the MP4.
        assertEquals(app.getString(R.string.kl), ((TextView) tab.findViewById(R.id.bz)).getText().toString());
        RecyclerView grid = tab.findViewById(R.id.bu);
        assertEquals(1, grid.getAdapter().getItemCount());
        tapFirst(grid);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), video.getComponent().getClassName());
        // The video detail receives the file's absolute path under the extra "link video".
        assertEquals(new File(dir, "c.mp4").getAbsolutePath(), video.getStringExtra("link video"));

        // bi switches the list to the GIFs: two items, with a.gif first, so the first tap opens
        // it.
        tab.findViewById(R.id.bi).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        tapFirst(grid);
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(dir, "a.gif").getAbsolutePath(), gif.getStringExtra("LINK_GIF"));
    }

    @Test
    public void downloads_noFilesShowsEmptyView() {
        View tab = openTab(5);
        // setUp left the folder empty, so j5 is expected visible.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.j5).getVisibility());
    }
}
