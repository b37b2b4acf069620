/*
 * Exercises the image, video and gif online list screens, each opened with a category index and a
 * title in its Intent extras, against a ContentServer started before every test and stopped after
 * it. Each test builds the activity, reaches a grid cell through tile, clicks it, and reads the
 * started Intent through next, which also checks which screen was opened. Position 10 is gated: it
 * shows a badge and opens PremiumMemberActivity unless SettingsPrefs reports premium, while
 * position 9 is not. In manual image mode a click toggles the item's path in a saved string set
 * instead of opening anything.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

import app.fragments.CatalogueTest;
import app.ui.adapter.RoundedWallpaperAdapter.RoundedHolder;
import contentserver.ContentServer;
import lib.core.wallpaper.prefs.SettingsPrefs;
import lib.wallpaper.data.CategoryData;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Preference key of the set of item paths chosen in manual mode.
     */
    private static final String SELECTED = "PREFS_SET_STRING_LIST_SELECTED";
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(app.getString(R.string.content_server_url));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        if (server != null) server.stop();
    }

    /**
     * Scrolls first because a RecyclerView only has holders for laid-out positions, and
     * findViewHolderForAdapterPosition returns null for far cells such as 9 or 10; the idle lets
     * the layout pass run.
     */
    private static RoundedHolder tile(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (RoundedHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Pops the next started activity from the application shadow; if nothing was started it is
     * null, and the getComponent call fails the test here.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void imageListInRandomModeOpensDetailOrPremium() throws Exception {
        // Random mode makes a tap open the detail screen rather than toggle a selection.
        SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", true);
        ListImageOnlineActivity a = Robolectric.buildActivity(ListImageOnlineActivity.class, new Intent(app,
                ListImageOnlineActivity.class).putExtra("INDEX_CATEGORY", 3).putExtra("TITLE_CATEGORY", "Nature")).setup().get();
        assertEquals("Nature", a.titleView.getText().toString());
        assertEquals(3, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(CategoryData.entries03.length, a.recyclerView.getAdapter().getItemCount());
        // Item paths are the category entries passed through CategoryData.resolveLink, checked
        // here at index 5 of category 3.
        assertEquals(CategoryData.resolveLink(CategoryData.entries03[5]), a.items.get(5).getPath());
        // Cell 0's thumbnail is handed to CatalogueTest.awaitPicture before any click is made.
        CatalogueTest.awaitPicture(tile(a.recyclerView, 0).thumbnail);

        tile(a.recyclerView, 1).itemView.performClick();
        Intent detail = next(DetailImageActivity.class);
        // The detail Intent carries the tapped position under position_image and the whole item
        // list under data_image.
        assertEquals(1, detail.getIntExtra("position_image", -1));
        assertEquals(a.items.size(), ((List<?>) detail.getSerializableExtra("data_image")).size());

        assertEquals(View.GONE, tile(a.recyclerView, 9).badge.getVisibility());
        RoundedHolder gated = tile(a.recyclerView, 10);
        assertEquals(View.VISIBLE, gated.badge.getVisibility());
        // Without premium the gated cell opens the premium screen; after setIsPremium(true) the
        // same holder opens detail at position 10, so the premium check happens at click time, not
        // at bind time.
        gated.itemView.performClick();
        next(PremiumMemberActivity.class);
        SettingsPrefs.setIsPremium(true);
        gated.itemView.performClick();
        assertEquals(10, next(DetailImageActivity.class).getIntExtra("position_image", -1));
    }

    @Test
    public void imageListInManualModeTogglesTheSavedSelection() {
        // Manual mode turns taps into selection toggles stored under SELECTED.
        SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false);
        ListImageOnlineActivity a = Robolectric.buildActivity(ListImageOnlineActivity.class, new Intent(app,
                ListImageOnlineActivity.class).putExtra("INDEX_CATEGORY", 0).putExtra("TITLE_CATEGORY", "Abstract")).setup().get();
        String link = a.items.get(2).getPath(), other = a.items.get(9).getPath();
        tile(a.recyclerView, 2).itemView.performClick();
        tile(a.recyclerView, 9).itemView.performClick();
        // Two taps add two paths; comparing against Set.of ignores the order in which they were
        // stored.
        assertEquals(Set.of(link, other), SettingsPrefs.getStringSet(SELECTED));
        tile(a.recyclerView, 10).itemView.performClick();
        // A gated cell opens the premium screen and leaves the saved set unchanged.
        next(PremiumMemberActivity.class);
        assertEquals(Set.of(link, other), SettingsPrefs.getStringSet(SELECTED));
        // Tapping an already saved path removes it, so each path toggles on its own.
        tile(a.recyclerView, 2).itemView.performClick();
        assertEquals(Set.of(other), SettingsPrefs.getStringSet(SELECTED));
        // Apart from the premium launch that next already consumed, no screen was started in
        // manual mode.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoListShowsTheLoadingOverlayAndOpensDetail() {
        ActivityController<ListVideoOnlineActivity> c = Robolectric.buildActivity(ListVideoOnlineActivity.class,
                new Intent(app, ListVideoOnlineActivity.class).putExtra("INDEX_CATEGORY_VIDEO", 6)
                        .putExtra("INDEX_CATEGORY_TITLE", "Nature")).setup();
        ListVideoOnlineActivity a = c.get();
        // The title shown is the title extra followed by " Video".
        assertEquals("Nature Video", a.titleView.getText().toString());
        assertEquals(CategoryData.videoItems6.length, a.items.size());
        // The loading overlay starts hidden.
        assertEquals(View.GONE, a.progressLayout.getVisibility());

        // A tap shows the overlay, tags thumbnailView with the video link, and opens
        // DetailVideoActivity with that link, the position and the list.
        tile(a.recyclerView, 2).itemView.performClick();
        String link = CategoryData.getVideoLink(CategoryData.videoItems6[2]);
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        assertEquals(link, a.thumbnailView.getTag());
        Intent detail = next(DetailVideoActivity.class);
        assertEquals(link, detail.getStringExtra("link video"));
        assertEquals(2, detail.getIntExtra("POSITION_VIDEO", -1));
        assertEquals(a.items.size(), ((List<?>) detail.getSerializableExtra("LIST_VIDEO")).size());
        // Coming back through pause and resume hides the overlay again.
        c.pause().resume();
        assertEquals(View.GONE, a.progressLayout.getVisibility());

        // A gated video opens the premium screen without ever showing the overlay.
        tile(a.recyclerView, 10).itemView.performClick();
        next(PremiumMemberActivity.class);
        assertEquals(View.GONE, a.progressLayout.getVisibility());
    }

    @Test
    public void gifListOpensDetailWithListLinkAndPosition() {
        ListGifOnlineActivity a = Robolectric.buildActivity(ListGifOnlineActivity.class, new Intent(app,
                ListGifOnlineActivity.class).putExtra("INDEX_CATEGORY_GIF", 1).putExtra("TITLE_CATEGORY_GIF", "Animals")).setup().get();
        // The gif screen's title is the title extra followed by " Gif".
        assertEquals("Animals Gif", a.titleView.getText().toString());
        assertEquals(CategoryData.categoryGifs1.length, a.gifItems.size());
        tile(a.recyclerView, 3).itemView.performClick();
        Intent detail = next(DetailGifActivity.class);
        // Gif links are built with the same getVideoLink helper that the video screen uses.
        assertEquals(CategoryData.getVideoLink(CategoryData.categoryGifs1[3]), detail.getStringExtra("link video"));
        assertEquals(3, detail.getIntExtra("POSITION_GIF", -1));
        assertEquals(a.gifItems.size(), ((List<?>) detail.getSerializableExtra("LIST_GIF")).size());
    }

    @Test
    public void aMissingCategoryIndexGivesEmptyLists() {
        // Without category extras each screen still starts, and its list is empty.
        assertEquals(0, Robolectric.buildActivity(ListImageOnlineActivity.class).setup().get().items.size());
        assertEquals(0, Robolectric.buildActivity(ListVideoOnlineActivity.class).setup().get().items.size());
        assertEquals(0, Robolectric.buildActivity(ListGifOnlineActivity.class).setup().get().gifItems.size());
    }
}
