/*
 * Detail screen for one ImageItem taken from the intent list. onCreate reads the list and index
 * and shows the title and preview. The set button either applies an existing local copy or starts
 * a VideoDownloadTask. That task's callbacks update a percent label and apply the wallpaper once
 * the file is saved. videoFile derives the same local path for both the existence check and the
 * apply, so they always agree.
 */
package com.obravia.libwallpaper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import lib.core.wallpaper.prefs.SettingsPrefs;
import modules.core.wallpaper.utils.FileUtils;
import modules.core.wallpaper.utils.VideoDownloadTask;
import wallpaper4d.model.ImageItem;

/**
 * Shows the 4D wallpaper at "position_image" of the "data_image" list (preview and title). Set
 * downloads its video into the Wallpapers folder when it isn't there yet, then hands the file to
 * DetailVideoActivity's applyLiveWallpaper, which makes VideoWallpaperService play it.
 */
public class Detail4dActivity extends AppCompatActivity implements View.OnClickListener, VideoDownloadTask.VideoDownloadListener {
    /**
     * Filled once from the intent; position indexes into it for every later lookup.
     */
    private final ArrayList<ImageItem> items = new ArrayList<>();
    private int position;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_4d);
        Serializable list = getIntent().getSerializableExtra("data_image");
        if (list != null) {
            // The extra must hold ImageItem elements; a missing extra leaves the list empty.
            items.addAll((Collection<ImageItem>) list);
        }
        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position_image", 0);
        progressText = findViewById(R.id.detail_4d_progress);
        findViewById(R.id.detail_4d_back).setOnClickListener(this);
        findViewById(R.id.detail_4d_set).setOnClickListener(this);

        // The list must contain position, or this lookup throws.
        ImageItem item = items.get(position);
        ((TextView) findViewById(R.id.detail_4d_title)).setText(item.getTitle());
        Glide.with(this).load(item.getPreview()).placeholder(R.drawable.fu).error(R.drawable.gb)
                .into((ImageView) findViewById(R.id.detail_4d_preview));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_4d_back) {
            onBackPressed();
        } else if (view.getId() == R.id.detail_4d_set) {
            // As on the video detail screen: a live wallpaper ends the auto changer.
            SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", false);
            // Resets the auto changer's counter along with turning it off.
            SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
            File video = videoFile();
            // A file saved by an earlier download is reused without fetching it again.
            if (video.exists()) {
                DetailVideoActivity.applyLiveWallpaper(this, video);
            } else {
                // Given the name videoFile computes, so the later apply looks for the same file.
                VideoDownloadTask task = new VideoDownloadTask(video.getName(), 1, this);
                task.setListener(this);
                // The label shows 0 % before the first progress callback arrives.
                progressText.setText("0 %");
                progressText.setVisibility(View.VISIBLE);
                task.execute(items.get(position).getVideo());
            }
        }
    }

    /** The video's place in the Wallpapers folder, named by the last segment of its link. */
    private File videoFile() {
        String link = items.get(position).getVideo();
        // For example, a link ending in /clips/sea.mp4 gives sea.mp4 in the Wallpapers folder; a
        // link with no slash uses the whole link as the name.
        return new File(FileUtils.wallpapersDir(), link.substring(link.lastIndexOf('/') + 1));
    }

    @Override
    public void onDownloadFinished(String name) {
        progressText.setVisibility(View.GONE);
        // Rebuilds the path rather than using the name passed in, so the apply uses the same file
        // the existence check uses.
        DetailVideoActivity.applyLiveWallpaper(this, videoFile());
    }

    @Override
    public void onDownloadFailed(String error) {
        progressText.setVisibility(View.GONE);
        Toast.makeText(this, R.string.fourd_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int percent) {
        // For example, 42 shows as 42 %.
        progressText.setText(percent + " %");
    }
}
