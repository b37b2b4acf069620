package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Replaces com.yqritc:android-scalablevideoview's ScalableVideoView, which no registry here
 * serves: a TextureView that plays one video through a MediaPlayer on its surface. Only the
 * members the app calls.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No transform is set, so the video is stretched to fill the view, where the library's
        // view scales it by a ScalableType.
        setSurfaceTextureListener(this);
    }

    /** Sets the file path or URL to play; a player used before is reset. */
    public void setDataSource(String path) throws IOException {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (surface != null) mediaPlayer.setSurface(surface);
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        mediaPlayer.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /** Prepares in the background; the listener is called once the video can start. */
    public void prepareAsync(final MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) listener.onPrepared(mp);
            }
        });
        mediaPlayer.prepareAsync();
    }

    /** Starts or resumes playback; before the video is prepared there is nothing to start yet. */
    public void start() {
        if (mediaPlayer != null && prepared) mediaPlayer.start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
