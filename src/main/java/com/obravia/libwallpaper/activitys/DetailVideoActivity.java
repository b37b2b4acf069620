/*
 * Plays one wallpaper video full screen and lets the user favorite, share, download or set it as a
 * live wallpaper. The intent supplies the list and position used for favorites, and a separate
 * link video used for playback, sharing and the wallpaper. sourceMode separates online videos,
 * which are first downloaded into the app's Wallpapers folder, from local ones, which are used
 * where they are. pendingAction remembers whether a download should be followed by sharing or
 * setting, and onDownloadFinished carries that out. applyLiveWallpaper saves the file path to
 * preferences, backs up or clears the current wallpaper, and opens the system live wallpaper
 * picker for VideoWallpaperService.
 */
package com.obravia.libwallpaper.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.AppDataProgress;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.service.VideoWallpaperService;
import com.yqritc.scalablevideoview.ScalableVideoView;

import app.shared.core.helper.manager.Tracker;
import lib.core.wallpaper.prefs.SettingsPrefs;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.FileUtils;
import modules.core.wallpaper.utils.StoragePaths;
import modules.core.wallpaper.utils.VideoDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class DetailVideoActivity extends AppCompatActivity implements View.OnClickListener, VideoDownloadTask.VideoDownloadListener {
    private static final String TAG = DetailVideoActivity.class.getName();
    private ScalableVideoView videoView;
    private ProgressBar progressBar;
    private ImageView backButton, favoriteButton, shareButton, downloadButton, setWallpaperButton;
    /**
     * Folder where getLocalVideoPath looks for downloaded files, and where onDownloadFinished has
     * the file named by the task scanned.
     */
    private static final String wallpapersDirPath = Environment.getDataDirectory().getPath() + "/data/"
            + AppDataProgress.getInstance().getPackageName() + "/Wallpapers";

    /**
     * Stays empty if the intent has no link video extra, in which case setDataSource receives an
     * empty string.
     */
    private String videoUrl = "";

    private int sourceMode = 1; // 1: video online cần tải, 2: video có sẵn trên máy
    private int pendingAction = 1; // 1: chỉ tải, 2: share sau khi tải, 3: set sau khi tải
    /**
     * Index into videos, used only for favorites; playback, share and wallpaper use videoUrl
     * instead.
     */
    private int position;

    FavoriteDatabase favoriteDb;
    Dialog progressDialog;
    TextView progressText;
    private ArrayList<MediaItem> videos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.a6);

        initViews();
        Tracker.getInstance().track(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the favorite lookup or from restarting playback is logged and
        // ignored, so resume completes.
        try {
            updateFavoriteIcon();
            videoView.start();
        } catch (Exception e) {
            Log.d(TAG, "onResume: " + e.getMessage());
        }

    }


    /**
     * Starts a download only when the file is not already there. The task gets the last segment of
     * videoUrl as its name, so a/b/clip.mp4 gives clip.mp4; the name stays empty if videoUrl has
     * no slash. The progress dialog is shown right after, and both download callbacks dismiss it.
     */
    private void downloadVideo() {
        String path = getLocalVideoPath();
        if (path.equals("")) {
            String urlData = path;
            if (videoUrl.contains("/")) {
                int pos = videoUrl.lastIndexOf("/");
                urlData = videoUrl.substring(pos + 1);
            }

            VideoDownloadTask downloadTask = new VideoDownloadTask(urlData, 1, this);
            downloadTask.execute(videoUrl);

            downloadTask.setListener(this);
            showDownloadDialog();
        } else {
            Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.kv), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same check as in the image screen, but an empty list or an out-of-range position is logged
     * instead of being thrown.
     */
    private void updateFavoriteIcon() {
        if (favoriteDb == null) {
            favoriteDb = new FavoriteDatabase(DetailVideoActivity.this);
        }

        try {
            Cursor cursor = favoriteDb.findFavorite(videos.get(position).getPath());
            if (cursor.getCount() == 0) {
                favoriteButton.setImageResource(R.drawable.gw);
            } else {
                favoriteButton.setImageResource(R.drawable.gx);
            }
            cursor.close();

        } catch (Exception e) {
            Log.e(TAG, "getFavoriteImage: " + e.getMessage());
        }
    }

    private void initViews() {
        shareButton = findViewById(R.id.h9);
        downloadButton = findViewById(R.id.h2);
        setWallpaperButton = findViewById(R.id.h6);
        favoriteButton = findViewById(R.id.i8);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        backButton = findViewById(R.id.gy);
        backButton.setOnClickListener(this);
        if (getIntent().getSerializableExtra("LIST_VIDEO") != null) {
            videos.addAll((Collection<MediaItem>) getIntent().getSerializableExtra("LIST_VIDEO"));
        }

        if (getIntent().getIntExtra("POSITION_VIDEO", -11) != -11) {
            position = getIntent().getIntExtra("POSITION_VIDEO", 1);
        }
        if (getIntent().getSerializableExtra("LIST_VIDEO") != null) {
            videos.addAll((Collection<MediaItem>) getIntent().getSerializableExtra("LIST_VIDEO"));
        }

        if (getIntent().getIntExtra("POSITION_VIDEO", -11) != -11) {
            position = getIntent().getIntExtra("POSITION_VIDEO", 1);
        }
        // A link without http is treated as a local file: sourceMode becomes 2 and the download
        // button is hidden, because the file is used where it is.
        if (getIntent().getStringExtra("link video") != null) {
            videoUrl = getIntent().getStringExtra("link video");
            if (!videoUrl.contains("http")) {
                sourceMode = 2;
                downloadButton.setVisibility(View.GONE);
            }
        }
        progressBar = findViewById(R.id.m7);
        videoView = findViewById(R.id.s3);
        // The spinner stays up until the player reports a video size; if setDataSource throws, it
        // is never hidden.
        progressBar.setVisibility(View.VISIBLE);
        try {
            videoView.setDataSource(videoUrl);
            videoView.setLooping(true);
            // Playback starts once the player is prepared; when the size becomes known, the
            // spinner is hidden and start is called again on the player.
            videoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            progressBar.setVisibility(View.GONE);
                            mp.start();
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("errorVideoStart", e.getMessage());
        }
    }

    /**
     * Builds wallpapersDirPath plus "/" plus the last segment of videoUrl, and returns it only if
     * that file exists. For a local link in mode 2 this names a file inside Wallpapers rather than
     * the link itself, which is why share and set use videoUrl directly in that mode.
     */
    private String getLocalVideoPath() {
        String fileName = videoUrl;
        if (fileName.contains("/")) {
            int pos = videoUrl.lastIndexOf("/");
            fileName = videoUrl.substring(pos + 1);
        }
        StringBuilder path = new StringBuilder()
                .append(wallpapersDirPath)
                .append("/" + fileName); // Xây dựng đường dẫn file đầy đủ
        File file = getFileFor(path.toString()); // Lấy tệp từ đường dẫn
        return file.exists() ? path.toString() : ""; // Kiểm tra tệp tồn tại và trả về đường dẫn
    }


    private File getFileFor(String filePath) {
        return new File(filePath);
    }

    private void setAsWallpaper() {
        // The first lookup is replaced at once by the path for the mode: the downloaded copy in
        // mode 1, or the link itself in mode 2.
        String path = getLocalVideoPath();
        if (sourceMode == 1)
            path = getLocalVideoPath();
        else path = videoUrl;
        // Without the grant, this pass only asks for the permission, and
        // onRequestPermissionsResult applies the wallpaper once it is answered.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            try {
                // Any exception while applying is reduced to a short toast.
                applyLiveWallpaper(this, new File(path));
            } catch (Exception e) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The video lies in the app's own folder, which needs no storage permission: it is applied
        // whatever the answer, as recent versions never grant it.
        if (requestCode == 1) {
            applyLiveWallpaper(this, new File(sourceMode == 1 ? getLocalVideoPath() : videoUrl));
        }
    }

    /**
     * Shares without checking that the file exists. In mode 1, callers first check
     * getLocalVideoPath or arrive here after a download. Uses a FileProvider content URI from
     * Android N on and a plain file URI below.
     */
    private void shareVideo() {
        String path = getLocalVideoPath();
        if (sourceMode == 1) {
            path = getLocalVideoPath();
        } else {
            path = videoUrl;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File imageFileToShare = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getBaseContext(), getBaseContext().getApplicationContext().getPackageName() + ".provider",
                    getFileFor(path));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
        shareIntent.setType("video/*");
        startActivity(Intent.createChooser(shareIntent, "Share video"));
    }

    /**
     * Must run before any progress callback: onProgressUpdate writes into progressText, and both
     * download callbacks dismiss progressDialog.
     */
    private void showDownloadDialog() {
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.b7);
        progressText = progressDialog.findViewById(R.id.rl);
        progressDialog.show();
    }

    @Override
    public void onDownloadFinished(String imgName) {

        // Asks the media scanner to index the new file, using wallpapersDirPath and the name the
        // task reports.
        Uri contentUri = Uri.fromFile(new File(wallpapersDirPath, imgName));
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);
        Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.c0), Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        // Action 1, a plain download, stops after the toast; 2 shares and 3 sets the wallpaper,
        // and pendingAction returns to 1 afterwards.
        if (pendingAction == 2)
            shareVideo();
        else if (pendingAction == 3)
            setAsWallpaper();
        pendingAction = 1;
    }

    @Override
    public void onDownloadFailed(String e) {
        progressDialog.dismiss();
        // Reset as on success, so a later plain download neither shares nor sets.
        pendingAction = 1;
        Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.bz), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int percentageProcess) {
        progressText.setText(percentageProcess + " %");
        Log.e(TAG, percentageProcess + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gy:
                onBackPressed();
                break;
            // Unlike the image screen, no action here passes a premium gate.
            case R.id.i8:
                toggleFavorite();
                break;
            case R.id.h9:
                // For online videos, share records action 2 and downloads first if needed; local
                // videos are shared at once.
                if (sourceMode == 1) {
                    pendingAction = 2;
                    String path = getLocalVideoPath();
                    if (!path.equals(""))
                        shareVideo();
                    else downloadVideo();
                } else
                    shareVideo();
                break;

            // Only reachable for online videos, since the button is hidden in mode 2;
            // pendingAction keeps its current value.
            case R.id.h2:
                downloadVideo();


                break;
            case R.id.h6:
                // The auto changer is turned off and its counter zeroed before a manual wallpaper
                // is set. Mode 1 records action 3, so a download started here ends by setting the
                // wallpaper.
                SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", false);
                SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
                if (sourceMode == 1) {
                    pendingAction = 3;
                    String path = getLocalVideoPath();
                    if (!path.equals("")) {
                        setAsWallpaper();
                    } else
                        downloadVideo();

                } else
                    setAsWallpaper();

                break;
            default:
                break;
        }
    }

    /**
     * Same add or remove flow as the image screen, but the broadcast extra carries .mp4.
     */
    private void toggleFavorite() {
        if (favoriteDb == null) {
            favoriteDb = new FavoriteDatabase(DetailVideoActivity.this);
        }
        Cursor cursor =
                favoriteDb.findFavorite(videos.get(position).getPath());
        Intent intent = new Intent(BroadcastReceiverFavorite.FAVORITE_ACTION);
        intent.putExtra("LIVDSRZULELA", ".mp4");
        if (cursor.getCount() == 0) {
            long checkFavorite = favoriteDb.addFavorite(videos.get(position));
            if (checkFavorite == -1L) {
                Toast.makeText(DetailVideoActivity.this,
                        getResources().getString(R.string.c6), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DetailVideoActivity.this,
                        getResources().getString(R.string.cf), Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gx);
                sendBroadcast(intent);
            }
        } else {

            long checkUnfavorite = favoriteDb.removeFavorite(videos.get(position).getPath());
            if (checkUnfavorite == -1L) {
                Toast.makeText(DetailVideoActivity.this,
                        getResources().getString(R.string.c4), Toast.LENGTH_SHORT).show();
            } else {
                sendBroadcast(intent);
                Toast.makeText(DetailVideoActivity.this,
                        getResources().getString(R.string.ce), Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gw);
            }
        }
        cursor.close();
    }

    /**
     * True only when the current wallpaper is a live one run by VideoWallpaperService;
     * getWallpaperInfo returns null for a static wallpaper.
     */
    private static boolean isVideoWallpaperActive(Context context) {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        return wallpaperInfo != null && VideoWallpaperService.class.getName().equals(wallpaperInfo.getServiceName());
    }

    /**
     * Saves the current wallpaper bitmap as name.png in StoragePaths.backupDir and records its
     * absolute path under path_restore. Any failure, such as peekDrawable returning null or a
     * drawable that is not a BitmapDrawable, is printed and swallowed, so the caller continues.
     */
    private static void backupWallpaper(Context context, String name) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            Bitmap bitmap = ((BitmapDrawable) wallpaperManager.peekDrawable()).getBitmap();
            File directory = new File(StoragePaths.backupDir);
            File bitmapFile = new File(directory, name + ".png");

            FileUtils.getPrefs(context).edit().putString("path_restore", bitmapFile.getAbsolutePath()).apply();

            OutputStream outStream = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static so that it can run with any Context. The chosen file path is stored as path_video
     * before the picker opens. If this app's video wallpaper is already active, it is cleared;
     * otherwise the current wallpaper is first backed up under the name restore.
     */
    public static void applyLiveWallpaper(Context context, File file) {
        FileUtils.getPrefs(context).edit().putString("path_video", file.getAbsolutePath()).apply();

        if (isVideoWallpaperActive(context)) {
            WallpaperManager wallp = WallpaperManager.getInstance(context);
            try {
                wallp.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            backupWallpaper(context, "restore");
        }

        // Asks the system to open the live wallpaper screen for VideoWallpaperService directly.
        Intent changeLiveWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        changeLiveWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaperService.class));
        changeLiveWallpaper.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            changeLiveWallpaper.setFlags(WallpaperManager.FLAG_LOCK);
        }
        try {
            context.startActivity(changeLiveWallpaper);
        } catch (Exception e) {
            Log.e("exception", e.toString());
            // If that screen cannot be opened, falls back to the general live wallpaper chooser.
            // NEW_TASK is set because the Context need not be an Activity, and a failure here too
            // is only logged.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            try {
                context.startActivity(intent);
            } catch (Exception ee) {
                Log.e("exception2", ee.toString());
            }
        }
    }

}
