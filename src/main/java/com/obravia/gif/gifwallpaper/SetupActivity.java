/*
 * Reads a GIF from any of three link forms and writes it as the wallpaper through
 * WallpaperManager.setStream. The decoding and writing run off the UI thread in SetWallpaperTask
 * while the preview shows. onPostExecute reports the outcome and finishes the screen in both
 * cases.
 */
package com.obravia.gif.gifwallpaper;

import android.app.WallpaperManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import modules.core.wallpaper.utils.ImageDownloadTask;

/**
 * Sets the GIF named by extra LINK_GIF (a URL, a file path or a content URI) as the wallpaper
 * through WallpaperManager, showing it meanwhile, then closes.
 */
public class SetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_setup);
        // May be null; the task then reports failure without opening anything.
        String link = getIntent().getStringExtra("LINK_GIF");
        Glide.with(this).load(link).error(R.drawable.gb)
                .into((ImageView) findViewById(R.id.gif_setup_preview));
        new SetWallpaperTask().execute(link);
    }

    /**
     * Picks a stream by the link's prefix and runs on the background thread. Links starting with
     * http are downloaded to setup.gif in the cache and read from there. content: and file: URIs
     * go through the ContentResolver, and anything else is treated as a plain file path; for
     * example, /sdcard/a.gif falls to the last case.
     */
    private InputStream open(String link) throws IOException {
        if (link.startsWith("http")) {
            // A fixed name, so each http setup overwrites the previous cached copy.
            File file = new File(getCacheDir(), "setup.gif");
            ImageDownloadTask.download(link, file, null);
            return new FileInputStream(file);
        }
        if (link.startsWith("content:") || link.startsWith("file:"))
            return getContentResolver().openInputStream(Uri.parse(link));
        return new FileInputStream(link);
    }

    private class SetWallpaperTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... links) {
            // A missing extra gives false, which shows the failure toast and closes the screen.
            if (links[0] == null) return false;
            // try-with-resources closes the stream whether setStream succeeds or throws.
            try (InputStream in = open(links[0])) {
                WallpaperManager.getInstance(getApplicationContext()).setStream(in);
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(SetupActivity.this, done ? R.string.gif_wallpaper_set : R.string.gif_wallpaper_failed,
                    Toast.LENGTH_SHORT).show();
            // Closes the screen after either outcome.
            finish();
        }
    }
}
