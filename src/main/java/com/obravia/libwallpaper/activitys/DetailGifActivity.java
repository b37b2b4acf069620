/*
 * Detail screen for one GIF. onCreate resolves the link from the extras and matches it to an item
 * of the list, so favourites use that stored item when one is found. onResume and toggleFavorite
 * both query FavoriteDatabase by the GIF path to choose the icon. Downloads go through
 * ImageDownloadTask, whose callbacks hide the progress bar. Setting the wallpaper launches
 * SetupActivity with either the local copy or the remote link.
 */
package com.obravia.libwallpaper.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.obravia.gif.gifwallpaper.SetupActivity;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.FileUtils;
import modules.core.wallpaper.utils.ImageDownloadTask;

/**
 * Shows one GIF (extra LINK_GIF or "link video"; else the item at POSITION_GIF of LIST_GIF):
 * favourite, download into the Wallpapers folder, and set it as the wallpaper through SetupActivity.
 */
public class DetailGifActivity extends AppCompatActivity implements View.OnClickListener, ImageDownloadTask.DownloadListener {
    /**
     * Holds the optional LIST_GIF extra; empty when that extra is absent.
     */
    private final ArrayList<MediaItem> gifs = new ArrayList<>();
    /**
     * Never null after onCreate: either a list match or a new MediaItem built from an empty string
     * and the link.
     */
    private MediaItem gif;
    private ImageView favoriteButton;
    private ProgressBar progressBar;
    private FavoriteDatabase favoriteDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gif);
        Intent intent = getIntent();
        if (intent.getSerializableExtra("LIST_GIF") != null)
            gifs.addAll((Collection<MediaItem>) intent.getSerializableExtra("LIST_GIF"));
        String link = intent.getStringExtra("LINK_GIF");
        // Link sources in order: LINK_GIF, then "link video", then the list item at POSITION_GIF,
        // then an empty string.
        if (link == null) link = intent.getStringExtra("link video");
        int position = intent.getIntExtra("POSITION_GIF", -1);
        // The bounds check lets a missing POSITION_GIF (default -1) or an out-of-range one fall
        // through instead of throwing.
        if (link == null && position >= 0 && position < gifs.size()) link = gifs.get(position).getPath();
        // An empty link keeps the later equals and contains calls from failing on null.
        if (link == null) link = "";
        // There is no break, so with duplicate paths the last match wins.
        for (MediaItem item : gifs)
            if (link.equals(item.getPath())) gif = item;
        if (gif == null) gif = new MediaItem("", link);

        favoriteDb = new FavoriteDatabase(this);
        progressBar = findViewById(R.id.detail_gif_progress);
        favoriteButton = findViewById(R.id.h3);
        favoriteButton.setOnClickListener(this);
        findViewById(R.id.gy).setOnClickListener(this);
        findViewById(R.id.h6).setOnClickListener(this);
        View downloadButton = findViewById(R.id.h0);
        downloadButton.setOnClickListener(this);
        // A GIF already on the device has nothing to download.
        if (!link.contains("http")) downloadButton.setVisibility(View.GONE);
        // Glide loads the same link whether it is a URL or a local path.
        Glide.with(this).load(link).placeholder(R.drawable.fu).error(R.drawable.gb)
                .into((ImageView) findViewById(R.id.detail_gif_view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the icon matches favourite changes made elsewhere. A zero count
        // picks the not-favourite icon, and the cursor is closed by try-with-resources.
        try (Cursor cursor = favoriteDb.findFavorite(gif.getPath())) {
            favoriteButton.setImageResource(cursor.getCount() == 0 ? R.drawable.gw : R.drawable.gx);
        }
    }

    /** Where the download of this GIF is saved: its last path segment in the Wallpapers folder. */
    private File localFile() {
        String link = gif.getPath();
        // For example, a link ending in /a/b.gif gives b.gif in the Wallpapers folder.
        return new File(FileUtils.wallpapersDir(), link.substring(link.lastIndexOf('/') + 1));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gy) {
            onBackPressed();
        } else if (id == R.id.h3) {
            toggleFavorite();
        } else if (id == R.id.h0) {
            // A copy already saved under that name blocks a second download.
            if (localFile().exists()) {
                Toast.makeText(this, R.string.gif_already_exists, Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Given the same file name localFile derives, so later existence checks find the
                // saved copy.
                ImageDownloadTask task = new ImageDownloadTask(this, localFile().getName());
                task.setListener(this);
                task.execute(gif.getPath());
            }
        } else if (id == R.id.h6) {
            // SetupActivity takes a URL as well as a file, so the GIF need not be downloaded first.
            Intent intent = new Intent(this, SetupActivity.class);
            // Prefers the local copy when one exists, otherwise passes the remote link.
            intent.putExtra("LINK_GIF", localFile().exists() ? localFile().getAbsolutePath() : gif.getPath());
            startActivity(intent);
        }
    }

    private void toggleFavorite() {
        // The same broadcast, with the .gif extension extra, is sent after either a successful add
        // or a successful remove.
        Intent intent = new Intent(BroadcastReceiverFavorite.FAVORITE_ACTION);
        intent.putExtra("LIVDSRZULELA", ".gif");
        boolean isFavorite;
        // State is read fresh from the database rather than inferred from the icon.
        try (Cursor cursor = favoriteDb.findFavorite(gif.getPath())) {
            isFavorite = cursor.getCount() != 0;
        }
        if (!isFavorite) {
            // A result of -1 marks failure: the icon stays as it is and no broadcast is sent.
            if (favoriteDb.addFavorite(gif) == -1L) {
                Toast.makeText(this, R.string.c6, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.cf, Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gx);
                sendBroadcast(intent);
            }
        } else {
            // Removal uses the same -1 failure rule as adding.
            if (favoriteDb.removeFavorite(gif.getPath()) == -1L) {
                Toast.makeText(this, R.string.c4, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.ce, Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gw);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDownloadFinished(String imgName) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.gif_download_finished, Toast.LENGTH_SHORT).show();
        // Tells registered receivers that a new file is in the Wallpapers folder.
        sendBroadcast(new Intent(BroadcastReceiverUpdateVideo.ACTION));
    }

    @Override
    public void onDownloadFailed(String e) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.gif_download_failed, Toast.LENGTH_SHORT).show();
    }
}
