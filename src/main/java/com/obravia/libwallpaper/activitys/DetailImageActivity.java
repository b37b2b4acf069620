/*
 * Shows a swipeable set of wallpaper images passed in the launching intent, and lets the user
 * favorite, share, download or set the current one. position follows the ViewPager page and
 * selects the item that every action works on. Share and set-wallpaper first look for the image's
 * file under the app's Wallpapers folder. If the file is missing, they record the wanted action in
 * pendingAction and start a download, and onDownloadFinished replays that action once the file
 * exists. Favorite, share, download and set pass a premium gate keyed on the position, and
 * favorites are stored in FavoriteDatabase and announced by broadcast.
 */
package com.obravia.libwallpaper.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.AppDataProgress;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;

import app.shared.core.helper.manager.Tracker;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.ImagePagerAdapter;
import modules.core.wallpaper.data.ImageExtras;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.ImageDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class DetailImageActivity extends AppCompatActivity implements View.OnClickListener, ImageDownloadTask.DownloadListener {
    /**
     * App data folder built from the system data directory and the package name; getLocalImagePath
     * appends the Wallpapers subfolder to it.
     */
    private static final String DATA_PATH = Environment.getDataDirectory().getPath() + "/data/"
            + AppDataProgress.getInstance().getPackageName();
    private ViewPager viewPager;
    private ImageView backButton, favoriteButton, shareButton, downloadButton, setWallpaperButton;
    /**
     * shareImage and setAsWallpaper set this, and onDownloadFinished reads it and resets it to 1;
     * any value other than 2 or 3 ends in setAsWallpaper.
     */
    private int pendingAction = 1; // 1: tải xong rồi mở đặt hình nền, 2: share sau khi tải, 3: set sau khi tải
    /**
     * Index into images of the page shown; it is 0 unless the intent supplies one, and
     * onPageSelected changes it.
     */
    private int position;
    ImagePagerAdapter pagerAdapter;
    FavoriteDatabase favoriteDb;
    /**
     * Filled once in initViews from intent extras; every action indexes it with position, so it
     * must hold an item there.
     */
    private ArrayList<MediaItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, which is
        // why these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.a5);

        // initViews must run here so that favoriteButton, images and position exist before
        // onResume calls updateFavoriteIcon.
        initViews();
    }

    @Override
    protected void onResume() {
        Log.i("imageDetaillINK", "onResume: ");
        super.onResume();
        // Rechecked on each resume, as the favorites table may have changed while this screen was
        // hidden.
        updateFavoriteIcon();
        Tracker.getInstance().track(3);
    }

    /**
     * Downloads the current image unless getLocalImagePath already finds it. The task gets only
     * the last path segment as the file name, so a path ending in /x/pic.jpg gives pic.jpg. An
     * item path without http starts nothing and shows nothing; otherwise the task reports back
     * through onDownloadFinished or onDownloadFailed.
     */
    private void downloadImage() {
        String path = getLocalImagePath();
        if (!path.equals("")) {
            Toast.makeText(DetailImageActivity.this, "Image already exist!", Toast.LENGTH_SHORT).show();
        } else {
            String urlData = images.get(position).getPath();
            if (urlData.contains("/")) {
                int pos = urlData.lastIndexOf("/");
                urlData = urlData.substring(pos + 1);
            }
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this, urlData);
            imageDownloadTask.setListener(this);
            if (images.get(position).getPath().contains("http"))
                imageDownloadTask.execute(images.get(position).getPath());
        }
    }

    /**
     * Picks the icon by whether findFavorite returns any row for the current item's path. The
     * database is opened lazily and shared with toggleFavorite. Throws if images has no item at
     * position.
     */
    private void updateFavoriteIcon() {
        if (favoriteDb == null) {
            favoriteDb = new FavoriteDatabase(DetailImageActivity.this);
        }

        Cursor cursor = favoriteDb.findFavorite(images.get(position).getPath());
        Log.e("imageDetaillINK", cursor + "");
        if (cursor.getCount() == 0) {
            favoriteButton.setImageResource(R.drawable.gw);

        } else {
            favoriteButton.setImageResource(R.drawable.gx);

        }
        cursor.close();
    }

    private void initViews() {
        setWallpaperButton = findViewById(R.id.h6);
        setWallpaperButton.setOnClickListener(this);
        backButton = findViewById(R.id.gy);
        backButton.setOnClickListener(this);
        // Both list extras are appended, so when both are present the data_image items come before
        // the LIST_IMAGE ones.
        if (getIntent().getSerializableExtra("data_image") != null) {
            ImageExtras.init();
            images.addAll((Collection<MediaItem>) getIntent().getSerializableExtra("data_image"));
        }
        if (getIntent().getSerializableExtra("LIST_IMAGE") != null)
            images.addAll((Collection<MediaItem>) getIntent().getSerializableExtra("LIST_IMAGE"));
        ImageExtras.init();
        // -11 marks a missing extra, so the second getIntExtra default never applies. If both keys
        // are present, POSITION_IMAGE wins; if neither is, position stays 0.
        if (getIntent().getIntExtra("position_image", -11) != -11)
            position = getIntent().getIntExtra("position_image", 1);
        if (getIntent().getIntExtra("POSITION_IMAGE", -11) != -11)
            position = getIntent().getIntExtra("POSITION_IMAGE", 1);
        favoriteButton = findViewById(R.id.h3);
        favoriteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        viewPager = findViewById(R.id.lx);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps position equal to the visible page so that every button acts on what is
                // shown.
                position = i;
                updateFavoriteIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new ImagePagerAdapter(images, this);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, since the pager needs its pages before it can select one.
        viewPager.setCurrentItem(position);

        shareButton = findViewById(R.id.h7);
        downloadButton = findViewById(R.id.h0);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Builds DATA_PATH/Wallpapers/ plus the last segment of the item path, and returns that path
     * if the file exists, otherwise an empty string. The StringBuilder is appended in place, so
     * the returned string includes the file name: for an item ending in /pic.jpg it returns
     * DATA_PATH + "/Wallpapers/pic.jpg".
     */
    private String getLocalImagePath() {
        StringBuilder path = new StringBuilder().append(DATA_PATH).append("/Wallpapers/");
        String fileName = images.get(position).getPath();
        if (fileName.contains("/")) {
            int pos = fileName.lastIndexOf("/");
            fileName = fileName.substring(pos + 1);
        }
        File file = getFileFor(path.append(fileName).toString());
        return file.exists() ? path.toString() : "";
    }


    private File getFileFor(String filePath) {
        return new File(filePath);
    }

    /**
     * Records action 3 before checking, so a download started from here sets the wallpaper when it
     * ends. With the file present, it offers ACTION_ATTACH_DATA through a chooser using a
     * FileProvider content URI whose authority is the package name plus .provider. The read-grant
     * flag lets the chosen app open that URI.
     */
    private void setAsWallpaper() {
        pendingAction = 3;
        String path = getLocalImagePath();
        if (!path.equals("")) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndTypeAndNormalize(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", getFileFor(path)), "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            startActivity(Intent.createChooser(intent, "Set as:"));
        } else {
            downloadImage();
        }
    }

    private void shareImage() {
        pendingAction = 2;
        String path = getLocalImagePath();
        if (!path.equals("")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File imageFileToShare = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(getBaseContext(), getBaseContext().getApplicationContext().getPackageName() + ".provider",
                        getFileFor(path));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Log.i("TAG", "shareFileImage: if" + uri);
            } else
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share image"));
        } else {
            downloadImage();
        }
    }

    /**
     * Runs the action recorded before the download: 2 shares, 3 sets, and anything else shows a
     * toast and then sets. The re-called method now finds the file but assigns pendingAction
     * again, so the reset to 1 has to come last.
     */
    @Override
    public void onDownloadFinished(String imgName) {
        if (pendingAction == 2)
            shareImage();
        else if (pendingAction == 3)
            setAsWallpaper();
        else {
            Toast.makeText(DetailImageActivity.this, "Download image finish", Toast.LENGTH_SHORT).show();
            setAsWallpaper();
        }
        pendingAction = 1;
    }

    @Override
    public void onDownloadFailed(String e) {
        Toast.makeText(DetailImageActivity.this, "Download fail", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gy:
                onBackPressed();
                break;
            case R.id.h3:
                // Premium gate: for a non-premium user, even positions from 9 up open
                // PremiumMemberActivity instead. For example, 10 and 12 are gated, while 8, 9 and
                // 11 are not. The same test guards share, download and set.
                if (DetailImageActivity.this.position >= 9 && !SettingsPrefs.isPremium() && DetailImageActivity.this.position % 2 == 0) {
                    Intent intent = new Intent(getApplicationContext(), PremiumMemberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                toggleFavorite();
                break;

            case R.id.h7:
                if (DetailImageActivity.this.position >= 9 && !SettingsPrefs.isPremium() && DetailImageActivity.this.position % 2 == 0) {
                    Intent intent = new Intent(getApplicationContext(), PremiumMemberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                shareImage();
                break;

            case R.id.h0:
                if (DetailImageActivity.this.position >= 9 && !SettingsPrefs.isPremium() && DetailImageActivity.this.position % 2 == 0) {
                    Intent intent = new Intent(getApplicationContext(), PremiumMemberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;

                }
                downloadImage();
                break;

            case R.id.h6:
                // The auto-changer flag and counter are cleared before the gate check, so they are
                // cleared even when the premium screen opens instead.
                SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", false);
                SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
                if (DetailImageActivity.this.position >= 9 && !SettingsPrefs.isPremium() && DetailImageActivity.this.position % 2 == 0) {
                    Intent intent = new Intent(getApplicationContext(), PremiumMemberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                setAsWallpaper();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the item if findFavorite has no row for its path, otherwise removes it by path. A -1
     * result is shown as a failure and leaves the icon as it was. Only a success updates the icon
     * and sends the FAVORITE_ACTION broadcast, whose extra marks the kind as .jpg. The cursor is
     * used only for its count and is closed at the end.
     */
    private void toggleFavorite() {
        if (favoriteDb == null) {
            favoriteDb = new FavoriteDatabase(DetailImageActivity.this);
        }
        Cursor cursor =
                favoriteDb.findFavorite(images.get(position).getPath());
        Intent intent = new Intent(BroadcastReceiverFavorite.FAVORITE_ACTION);
        intent.putExtra("LIVDSRZULELA", ".jpg");
        if (cursor.getCount() == 0) {
            long checkFavorite = favoriteDb.addFavorite(images.get(position));
            if (checkFavorite == -1L) {
                Toast.makeText(DetailImageActivity.this,
                        getResources().getString(R.string.c6), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DetailImageActivity.this,
                        getResources().getString(R.string.cf), Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gx);
                sendBroadcast(intent);
            }
        } else {

            long checkUnfavorite = favoriteDb.removeFavorite(images.get(position).getPath());
            if (checkUnfavorite == -1L) {
                Toast.makeText(DetailImageActivity.this,
                        getResources().getString(R.string.c4), Toast.LENGTH_SHORT).show();
            } else {
                sendBroadcast(intent);
                Toast.makeText(DetailImageActivity.this,
                        getResources().getString(R.string.ce), Toast.LENGTH_SHORT).show();
                favoriteButton.setImageResource(R.drawable.gw);
            }

        }
        cursor.close();
    }


}
