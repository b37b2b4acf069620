/*
 * Lists gallery images or videos copied from GalleryFragment's static path lists in a three-column
 * grid, chosen by the FROM extra. A tap on a GIF scans the file for a content URI and opens
 * SetupActivity with it, a tap on another image offers a "Set as" chooser through the file
 * provider, and a tap on a video stores its path and opens the system live-wallpaper screen for
 * VideoWallpaperService. Before that screen, the current static wallpaper is saved as a backup
 * unless the video service is already active. A loading overlay covers the video case until
 * onResume.
 */
package com.obravia.libwallpaper.activitys;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.gif.gifwallpaper.SetupActivity;
import com.obravia.libwallpaper.service.VideoWallpaperService;

import app.shared.core.helper.manager.Tracker;
import modules.core.wallpaper.utils.StoragePaths;
import modules.core.wallpaper.utils.FileUtils;
import app.ui.adapter.GalleryAdapter2;
import app.fragments.GalleryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OpenGalleryActivity extends AppCompatActivity implements GalleryAdapter2.OnItemClickListener, View.OnClickListener {

	public static final String className = OpenGalleryActivity.class.getName();
	/**
	 * Static, so the value is shared across instances and outlives this one; set from the FROM
	 * extra in onCreate.
	 */
	public static String mediaType;
	public static List<Boolean> selections = new ArrayList<>();
	public List<String> paths = new ArrayList<>();
	public TextView titleView;
	public RecyclerView recyclerView;
	public RelativeLayout loadingLayout;
	public GalleryAdapter2 galleryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.af);

		titleView = findViewById(R.id.by);
		findViewById(R.id.bq).setOnClickListener(this);
		recyclerView = findViewById(R.id.mc);
		// The launching intent must carry extras with FROM, otherwise getExtras() or equals throws
		// NullPointerException; exactly "Images" loads image paths and any other value loads video
		// paths.
		mediaType = getIntent().getExtras().getString("FROM");

		Log.i("TAG", "life_cycle:onCreate_OpenActivity");

		// Both lists are cleared first so a recreated activity does not append duplicates; the
		// copies hold the fragment's lists as they are at this moment.
		paths.clear();
		selections.clear();
		if (mediaType.equals("Images")) {
			paths.addAll(GalleryFragment.imagePaths);
			selections.addAll(GalleryFragment.selections);
			titleView.setText(R.string.ih);
		} else {
			paths.addAll(GalleryFragment.videoPaths);
			selections.addAll(GalleryFragment.selections);
			titleView.setText(R.string.kr);
		}

		Log.i(className, "OpenACT: " + paths.size() + " " + paths);
		initRecyclerView();
		loadingLayout = findViewById(R.id.ik);
		ImageView background = findViewById(R.id.hu);

		Tracker.getInstance().track(3);
	}

	public final void initRecyclerView() {
		galleryAdapter = new GalleryAdapter2(paths, this, this);
		GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
		recyclerView.setLayoutManager(layoutManager);
		// requireNonNull throws if the item animator was removed; a zero change duration makes
		// item updates redraw without the change animation.
		Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(0L);
		recyclerView.setAdapter(galleryAdapter);

	}

	public static boolean isVideoWallpaperActive(Context context) {
		WallpaperInfo wallpaper = WallpaperManager.getInstance(context).getWallpaperInfo();
		// True only when the live wallpaper's service class name equals VideoWallpaperService; a
		// static wallpaper gives null info and so false.
		return wallpaper != null && VideoWallpaperService.class.getName().equals(wallpaper.getServiceName());
	}

	public final void applyVideoWallpaper(Context context, File file) {
		SharedPreferences prefs = FileUtils.getPrefs(context);
		// The chosen video path is stored under path_video before the wallpaper screen opens.
		prefs.edit().putString("path_video", file.getAbsolutePath()).apply();

		// With the video service already active it is cleared first; otherwise the current
		// wallpaper is backed up as restore.png.
		if (isVideoWallpaperActive(context)) {
			WallpaperManager manager = WallpaperManager.getInstance(context);
			try {
				manager.clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			saveCurrentWallpaper(context, "restore");
		}

		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
				new ComponentName(context, VideoWallpaperService.class));
		intent.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(WallpaperManager.FLAG_LOCK);
		}
		// Request code 6789; if no activity handles the direct live-wallpaper intent, the general
		// live-wallpaper chooser is started in a new task, and a second failure is only logged.
		try {
			startActivityForResult(intent, 6789);
		} catch (Exception e) {
			Log.e("exception", e.toString());
			Intent intent2 = new Intent();
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try {
				startActivity(intent2);
			} catch (Exception f) {
				Log.e("exception2", f.toString());
			}
		}
	}

	public final void setImageAs(String path) {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The chosen app reads the file through this app's file provider.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)), "image/jpeg");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("mimeType", "image/jpeg");
		startActivity(Intent.createChooser(intent, "Set as:"));
	}

	/**
	 * peekDrawable gives null with no wallpaper and may not be a BitmapDrawable; either case
	 * throws inside the try and is only printed. The path_restore preference is written before the
	 * file, so it is set even when the write fails, and the bitmap goes out as JPEG at quality 100
	 * into fileName.png under StoragePaths.backupDir.
	 */
	public static void saveCurrentWallpaper(Context context, String fileName) {
		WallpaperManager manager = WallpaperManager.getInstance(context);
		try {
			Bitmap bitmap = ((BitmapDrawable) manager.peekDrawable()).getBitmap();
			File cacheDir = new File(StoragePaths.backupDir);
			File file = new File(cacheDir, fileName + ".png");
			SharedPreferences prefs = FileUtils.getPrefs(context);
			prefs.edit().putString("path_restore", file.getAbsolutePath()).apply();
			OutputStream fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(int position) {
		// Routing uses contains, so any mediaType holding "Images" or "Videos" matches; a path
		// containing ".gif" anywhere counts as a GIF.
		if (mediaType.contains("Images")) {
			if (paths.get(position).contains(".gif")) {
				try {
					final String imagePath = paths.get(position);
					File file = new File(imagePath);
					// The scan yields a content URI for the file, which SetupActivity receives as
					// LINK_GIF instead of a raw path.
					MediaScannerConnection.scanFile(
							getBaseContext(),
							new String[]{file.getAbsolutePath()},
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									// A failed scan reports no URI; this callback runs off the main thread.
									if (uri == null) {
										runOnUiThread(() -> Toast.makeText(getBaseContext(), "error", Toast.LENGTH_SHORT).show());
										return;
									}
									Log.i("onScanCompleted: content uri=", uri.toString());
									Intent intent = new Intent(OpenGalleryActivity.this, SetupActivity.class);
									intent.putExtra("LINK_GIF", uri.toString());
									startActivity(intent);
								}
							});
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), "error", Toast.LENGTH_SHORT).show();
				}

			} else {
				setImageAs(paths.get(position));
			}
		} else if (mediaType.contains("Videos")) {
			// The overlay stays up until onResume hides it when the user returns from the
			// wallpaper screen.
			loadingLayout.setVisibility(View.VISIBLE);
			applyVideoWallpaper(getBaseContext(), new File(paths.get(position)));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bq:
				Log.i("TAG", "life_cycle:back_OpenActivity");
				onBackPressed();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the overlay a video tap showed, once this screen is back in front.
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("TAG", "life_cycle:onDestroy_OpenActivity");
	}

}
