/*
 * Checks DetailVideoActivity and VideoWallpaperService against a local ContentServer and shadow
 * MediaPlayers. Every player the app creates is collected, and each clip link is registered as a
 * 5000 ms media so the shadow player can prepare it. The tests cover looping playback, download
 * with a progress dialog and an update broadcast, and setting the video as live wallpaper after
 * backing up the current wallpaper. They also cover sharing, local files, the storage permission
 * path, favourites, and the service engine, which plays the stored path_video while visible.
 * PeekShadow makes peekDrawable return the bitmap last set, so code that reads the current
 * wallpaper finds one.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;
import com.obravia.libwallpaper.service.VideoWallpaperService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import lib.wallpaper.data.CategoryData;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailVideoTest.PeekShadow.class)
public class DetailVideoTest {
    /** Host gap: peekDrawable shows the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class PeekShadow extends ShadowWallpaperManager {
        @Implementation
        protected Drawable peekDrawable() {
            // Returns null when no system bitmap was set; otherwise it wraps that bitmap in a new
            // drawable.
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * Every MediaPlayer the app creates, in creation order, filled by the listener registered in
     * setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(app.getString(R.string.content_server_url));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The listener records the real player object, so tests can query isLooping and isPlaying
        // and take its shadow later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File[] old = FileUtils.wallpapersDir().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DetailVideoActivity open(String link) {
        // Registers a 5000 ms clip with no preparation delay for this link, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new MediaInfo(5000, 0));
        // Copying into an ArrayList lets the list go in as a Serializable extra.
        ArrayList<MediaItem> videos = new ArrayList<>(List.of(new MediaItem("clip", link)));
        Intent start = new Intent(app, DetailVideoActivity.class)
                .putExtra("link video", link).putExtra("LIST_VIDEO", videos).putExtra("POSITION_VIDEO", 0);
        DetailVideoActivity activity = Robolectric.buildActivity(DetailVideoActivity.class, start).setup().get();
        idle();
        return activity;
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) found.add(intent);
        return found;
    }

    private static File saved(String link) {
        return new File(FileUtils.wallpapersDir(), link.substring(link.lastIndexOf('/') + 1));
    }

    @Test
    public void playsLooping_downloadShowsPercentSavesAnnounces() {
        String link = CategoryData.getVideoLink(CategoryData.videoItems0[2]);
        DetailVideoActivity activity = open(link);
        // Opening the screen starts the first player, looping and playing.
        assertTrue(players.get(0).isLooping() && players.get(0).isPlaying());

        activity.findViewById(R.id.h2).performClick();
        idle();
        // The progress dialog ends at 100 % and is dismissed once the download completes.
        assertEquals("100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rl)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(saved(link).length() > 0);
        assertEquals(1, sent(BroadcastReceiverUpdateVideo.ACTION).size());

        // The second press finds the saved file, toasts and sends no further broadcast.
        activity.findViewById(R.id.h2).performClick();
        assertEquals("Video already exist!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent(BroadcastReceiverUpdateVideo.ACTION).size());
    }

    @Test
    public void setAndShareDownloadFirst_localHasNoDownload() throws Exception {
        // With the storage permission granted, h6 goes ahead without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 20 by 30 wallpaper is set first so that setting the video has something to back up;
        // path_restore must then point at a non-empty file.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
        String link = CategoryData.getVideoLink(CategoryData.videoItems3[0]);
        DetailVideoActivity activity = open(link);

        // h6 downloads first, then stores the file as path_video and asks the system to change the
        // live wallpaper to VideoWallpaperService.
        activity.findViewById(R.id.h6).performClick();
        idle();
        assertTrue(saved(link).length() > 0);
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(saved(link).getAbsolutePath(), FileUtils.getPrefs(app).getString("path_video", null));
        assertTrue(new File(FileUtils.getPrefs(app).getString("path_restore", "")).length() > 0);

        // h9 shares the saved file through the package's FileProvider inside a chooser.
        activity.findViewById(R.id.h9).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", saved(link)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Opened on a local path, the screen hides the h2 download button, and h6 stores the path
        // without downloading.
        DetailVideoActivity local = open(saved(link).getAbsolutePath());
        assertEquals(View.GONE, local.findViewById(R.id.h2).getVisibility());
        FileUtils.getPrefs(app).edit().clear().apply();
        local.findViewById(R.id.h6).performClick();
        assertEquals(saved(link).getAbsolutePath(), FileUtils.getPrefs(app).getString("path_video", null));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(local).getNextStartedActivity().getAction());

        // Where the storage permission is not granted, the answer to the request applies it all the same.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.getPrefs(app).edit().clear().apply();
        local.findViewById(R.id.h6).performClick();
        // The request uses code 1. Answering with -1, which is PackageManager.PERMISSION_DENIED,
        // still stores path_video.
        assertEquals(1, shadowOf(local).getLastRequestedPermission().requestCode);
        local.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(saved(link).getAbsolutePath(), FileUtils.getPrefs(app).getString("path_video", null));
    }

    @Test
    public void favouriteTogglesStoreIconAndAnnouncesMp4() {
        String link = CategoryData.getVideoLink(CategoryData.videoItems1[4]);
        // i8 toggles the favourite: first it is stored with icon gx, then removed with icon gw.
        ImageView favourite = open(link).findViewById(R.id.i8);
        favourite.performClick();
        assertEquals(link, new FavoriteDatabase(app).getFavorites().get(0).getPath());
        assertEquals(R.drawable.gx, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(0, new FavoriteDatabase(app).getFavorites().size());
        assertEquals(R.drawable.gw, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        List<Intent> changes = sent(BroadcastReceiverFavorite.FAVORITE_ACTION);
        assertEquals(2, changes.size());
        // Each toggle broadcasts FAVORITE_ACTION, and the second carries .mp4 under the
        // LIVDSRZULELA key.
        assertEquals(".mp4", changes.get(1).getStringExtra("LIVDSRZULELA"));
    }

    @Test
    public void serviceLoopsPathVideoWhileVisible() {
        // Only the path is needed here; the shadow player uses the registered media info, so no
        // file is written.
        String path = saved("clip.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(5000, 0));
        FileUtils.getPrefs(app).edit().putString("path_video", path).apply();
        // The engine is driven directly through its callbacks; creating the surface makes it
        // prepare a looping player for path_video.
        WallpaperService.Engine engine = Robolectric.buildService(VideoWallpaperService.class).create().get().onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        idle();
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertTrue(player.isPrepared() && players.get(0).isLooping());
        // Becoming visible starts playback, becoming hidden pauses it, and destroying the surface
        // releases the player to END.
        engine.onVisibilityChanged(true);
        assertEquals(State.STARTED, player.getState());
        engine.onVisibilityChanged(false);
        assertEquals(State.PAUSED, player.getState());
        engine.onSurfaceDestroyed(new SurfaceView(app).getHolder());
        assertEquals(State.END, player.getState());
    }
}
