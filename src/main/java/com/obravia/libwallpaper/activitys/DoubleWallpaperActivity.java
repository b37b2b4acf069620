/*
 * Shows paired wallpapers in a pager, and when a pair is tapped it sets the first image as the
 * home wallpaper and the second as the lock wallpaper. onCreate builds the pairs with loadItems
 * and hands them to the pager adapter, which calls onDoubleWallClick with this activity as the
 * listener. A click starts a looping progress overlay and then two independent Glide bitmap loads,
 * and each result goes through setWallpaper. The overlay layout and the animator are shared state:
 * startProgressAnimation shows the overlay and replaces the animator, setWallpaper hides the
 * overlay, and onDestroy stops the animator.
 */
package com.obravia.libwallpaper.activitys;

import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dinuscxj.progressbar.CircleProgressBar;

import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.LockScreenPagerAdapter;
import lib.wallpaper.ui.model.DoubleWallItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DoubleWallpaperActivity extends AppCompatActivity implements LockScreenPagerAdapter.DoubleWallClickListener {
  public List<DoubleWallItem> wallpaperItems;

  public CircleProgressBar progressBar;
  public LinearLayout progressLayout;
  public ValueAnimator progressAnimator;

  public final List<DoubleWallItem> loadItems() {
    List<DoubleWallItem> doubleWallItemList = new ArrayList<>();
    doubleWallItemList.clear();
    // Pairs entry i of category 1 with entry i of category 2. The count comes from category 1, so
    // category 2 must hold at least as many entries or get(i) throws IndexOutOfBoundsException.
    for (int i = 0; i < CategoryData.getItems(1).size(); i++) {
      doubleWallItemList.add(new DoubleWallItem(CategoryData.getItems(1).get(i), CategoryData.getItems(2).get(i)));
    }
    return doubleWallItemList;
  }


  // Sets the home screen wallpaper, or the lock screen one (API 24+) when onHomeScreen is false
  public void setWallpaper(Bitmap bitmap, boolean onHomeScreen) {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
    try {
      if (onHomeScreen) {
        // From API 24 the plain setter also writes the lock screen, so home names its own screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
        } else wallpaperManager.setBitmap(bitmap);
      } else if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
        Log.i("TAG", "setDoubleWallpaper: onLockScreen ");
        // Success is shown only here, after the lock image is set. The home path leaves the
        // overlay visible; below API 24, where there is no lock image to set, and on a failure the
        // overlay is hidden without it.
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Set Double Wallpaper Success !", Toast.LENGTH_SHORT).show();
      } else {
        // Reached both for a null lock bitmap and for any lock request below API 24, whatever the
        // bitmap.
        Log.i("TAG", "setDoubleWallpaper: bitmapLock is null");
        progressLayout.setVisibility(View.GONE);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      progressLayout.setVisibility(View.GONE);
      Toast.makeText(getApplicationContext(), "Set Double Wallpaper Failed !", Toast.LENGTH_SHORT).show();
    }
  }

  public final void startProgressAnimation() {
    progressLayout.setVisibility(View.VISIBLE);
    // This is a looping busy indicator, not real load progress: it sweeps 0 to 100 every 600 ms
    // and repeats until the next tap replaces it or the screen is destroyed.
    if (progressAnimator != null) progressAnimator.cancel();
    // The cancel above matters because each tap creates a new animator; without it an older
    // infinite animator would keep writing to the same progress bar.
    ValueAnimator valueAnim = ValueAnimator.ofInt(0, 100);
    progressAnimator = valueAnim;
    valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt animates Integer values, so the cast unboxes the current value, which runs from 0
        // to 100.
        int progressValues = (int) animation.getAnimatedValue();
        progressBar.setProgress(progressValues);
      }

    });
    // With INFINITE the animator never ends by itself, which is why onDestroy must cancel it.
    valueAnim.setRepeatCount(ValueAnimator.INFINITE);
    valueAnim.setDuration(600);
    valueAnim.start();
  }

  @Override
  public void onDoubleWallClick(DoubleWallItem doubleWallItem) {
    // Clears the stored auto-changer flag before the manual set, so a chosen pair is written with
    // that setting turned off.
    SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", false);
    startProgressAnimation();
    // Glide.with(this) ties both requests to this activity's lifecycle. The two loads run
    // independently and may finish in either order, so the home and lock wallpapers are set in
    // whichever order their bitmaps arrive.
    RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
    builder.load(doubleWallItem.getFirstImage());
    builder.into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        setWallpaper(bitmap, true);
      }

      // Nothing is released here, since the bitmap is only passed to setWallpaper and not kept.
      @Override
      public void onLoadCleared(Drawable placeholder) {

      }
    });
    RequestBuilder<Bitmap> builder1 = Glide.with(this).asBitmap();
    builder1.load(doubleWallItem.getSecondImage());
    builder1.into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        setWallpaper(bitmap, false);
      }

      @Override
      public void onLoadCleared(Drawable placeholder) {

      }
    });


  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a7);
    progressBar = findViewById(R.id.ek);
    progressLayout = findViewById(R.id.ik);
    ViewPager viewPager = findViewById(R.id.sa);
    View btnBack = findViewById(R.id.hr);

    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    wallpaperItems = loadItems();


    // The activity serves as both the context and the click listener, so each tapped page reaches
    // onDoubleWallClick.
    LockScreenPagerAdapter doubleWallpaperAdapter = new LockScreenPagerAdapter(this, wallpaperItems, this);
    Log.i("TAG", "onCreate: mList + " + loadItems());

    viewPager.setAdapter(doubleWallpaperAdapter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the infinite animator so it no longer updates the progress bar once the screen is
    // gone.
    if (progressAnimator != null) progressAnimator.cancel();
  }
}
