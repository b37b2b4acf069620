/*
 * Each wallpaper engine creates a MediaPlayer when its surface appears, prepares it
 * asynchronously, then plays or pauses it as visibility changes. The prepared flag keeps start and
 * pause from running before preparation ends. release runs when the surface or the engine goes
 * away, so no player outlives its surface.
 */
package com.obravia.libwallpaper.service;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import modules.core.wallpaper.utils.FileUtils;

/**
 * The app's live wallpaper: plays the video stored as "path_video" looping, without sound, on
 * the wallpaper surface while the wallpaper is visible.
 */
public class VideoWallpaperService extends WallpaperService {
    private static final String TAG = VideoWallpaperService.class.getName();

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Read each time a surface is created, so a newly saved path takes effect when the
            // surface is rebuilt; with no path saved, the engine plays nothing.
            String path = FileUtils.getPrefs(VideoWallpaperService.this).getString("path_video", null);
            if (path == null) return;
            mediaPlayer = new MediaPlayer();
            // Frames go straight to the wallpaper surface.
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                // Both channels are muted.
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // If preparation finishes while hidden, playback waits for
                        // onVisibilityChanged.
                        if (isVisible()) mp.start();
                    }
                });
                // Asynchronous, so the surface callback doesn't block while the file is opened.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "cannot play " + path + ": " + e.getMessage());
                // Frees the half-set-up player so later callbacks see null and do nothing.
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Calls before preparation, or after release, are ignored.
            if (mediaPlayer == null || !prepared) return;
            if (visible) mediaPlayer.start();
            else mediaPlayer.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player is tied to this surface, so it is dropped here; the next surface creates
            // a new one.
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cleared so a later player must finish preparing before visibility calls reach it.
            prepared = false;
        }
    }
}
