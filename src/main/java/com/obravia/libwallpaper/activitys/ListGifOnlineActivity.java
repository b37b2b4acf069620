/*
 * Lists the GIFs of one category in a three-column grid and opens a detail or premium screen when
 * one is tapped. initView finds the views and then calls setupList, which reads the category index
 * and title from the launching intent, has loadGifs fill the shared gifItems list, and binds that
 * list to the adapter. onItemClick reads the same gifItems list, so the grid and the detail screen
 * work from the same entries.
 */
package com.obravia.libwallpaper.activitys;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.base.activity.BaseActivity;

import app.shared.core.helper.manager.Tracker;
import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.RoundedWallpaperAdapter;
import modules.core.wallpaper.model.MediaItem;

import java.util.ArrayList;

public class ListGifOnlineActivity extends BaseActivity implements RoundedWallpaperAdapter.RoundedClickListener {

  public ArrayList<MediaItem> gifItems = new ArrayList<>();
  public RecyclerView recyclerView;

  public TextView titleView;

  @Override
  public int getLayoutId() {
    return R.layout.a_;
  }


  @Override
  public void initView() {
    recyclerView = findViewById(R.id.mg);
    findViewAndSetClick(R.id.c_, this);
    titleView = findViewById(R.id.rs);
    // Load list gifs
    setupList();

    Tracker.getInstance().track(3);
  }

  public final void loadGifs(int position) {
    try {
      ArrayList<String> mListOL = new ArrayList<>();
      ArrayList<String> linkOL = new ArrayList<>();
      // Only indexes 0 to 7 match a case. Any other value, such as the default 99, leaves both
      // lists empty, so gifItems is cleared and the grid shows nothing.
      switch (position) {
        case 0:
          for (int i = 0; i < CategoryData.categoryGifs0.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs0[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs0[i]));
          }
          break;
        case 1:
          for (int i = 0; i < CategoryData.categoryGifs1.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs1[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs1[i]));
          }
          break;
        case 2:
          for (int i = 0; i < CategoryData.categoryGifs2.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs2[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs2[i]));
          }
          break;
        case 3:
          for (int i = 0; i < CategoryData.categoryGifs3.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs3[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs3[i]));
          }
          break;
        case 4:
          for (int i = 0; i < CategoryData.categoryGifs4.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs4[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs4[i]));
          }
          break;
        case 5:
          for (int i = 0; i < CategoryData.categoryGifs5.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs5[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs5[i]));
          }
          break;
        case 6:
          for (int i = 0; i < CategoryData.categoryGifs6.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs6[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs6[i]));
          }
          break;
        case 7:
          for (int i = 0; i < CategoryData.categoryGifs7.length; i++) {
            mListOL.add(CategoryData.decodeTitle(CategoryData.categoryGifs7[i]));
            linkOL.add(CategoryData.getVideoLink(CategoryData.categoryGifs7[i]));
          }
          break;

      }
      // Clearing first makes a reload replace the list rather than append to it.
      gifItems.clear();
      // mListOL and linkOL are filled in step, so index i of each belongs to the same GIF.
      for (int i = 0; i < mListOL.size(); i++) {
        MediaItem mediaItem = new MediaItem(mListOL.get(i), linkOL.get(i));
        gifItems.add(mediaItem);
      }
      Log.i("TAG", "initDataGifOL: " + gifItems.size() + "\n" + gifItems);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void setupList() {
    Intent intent = getIntent();
    if (intent != null) {
      int i = intent.getIntExtra("INDEX_CATEGORY_GIF", 99);
      String title = intent.getStringExtra("TITLE_CATEGORY_GIF");

      loadGifs(i);
      // A missing title extra gives null, which concatenates to the text "null Gif".
      titleView.setText(title + " Gif");
    }
    if (gifItems != null) {
      RoundedWallpaperAdapter gifAdapter = new RoundedWallpaperAdapter(gifItems, this, this);
      recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
      recyclerView.setAdapter(gifAdapter);
      gifAdapter.notifyDataSetChanged();
    } else {
      Toast.makeText(this, "listImage Null!", Toast.LENGTH_SHORT).show();
    }

  }

  @Override
  public void onItemClick(int position) {
    Intent intent;
    // From position 9 on, every even item needs a premium membership
    if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
      intent = new Intent(this, PremiumMemberActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } else {
      intent = new Intent(this, DetailGifActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The whole list goes as a Serializable extra, along with the tapped item's path and its
      // index.
      intent.putExtra("LIST_GIF", gifItems);
      intent.putExtra("link video", gifItems.get(position).getPath());
      intent.putExtra("POSITION_GIF", position);
    }
    startActivity(intent);
  }

  @Override
  public void onClick(View view) {

    // Only the back view, registered in initView through findViewAndSetClick, is handled; any
    // other id does nothing.
    switch (view.getId()) {
      case R.id.c_:
        onBackPressed();
        break;
    }
  }
}
