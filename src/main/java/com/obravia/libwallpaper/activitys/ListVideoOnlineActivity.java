/*
 * Shows one video category as a three-column grid and opens the video detail screen on tap.
 * initView finds the views, hides the progress overlay, fills items through initRecyclerView and
 * loadData from the matching CategoryData video array, and then reports to Tracker. A tap on an
 * allowed cell shows the overlay, starts a ThumbnailTask on thumbnailView tagged with the tapped
 * path, and starts the detail activity with the list and index. onResume hides the overlay again
 * whenever this activity returns to the foreground.
 */
package com.obravia.libwallpaper.activitys;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.base.activity.BaseActivity;

import app.shared.core.helper.manager.Tracker;
import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.wallpaper.data.helpers.ThumbnailTask;
import app.ui.adapter.RoundedWallpaperAdapter;
import modules.core.wallpaper.model.MediaItem;

import java.util.ArrayList;

public class ListVideoOnlineActivity extends BaseActivity implements RoundedWallpaperAdapter.RoundedClickListener {
    public RecyclerView recyclerView;
    public TextView titleView;
    public RelativeLayout progressLayout;
    public ImageView thumbnailView;
    /**
     * This list is loaded by loadData, handed to the adapter and indexed by onItemClick, so all
     * three share the same objects.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.mg);
        findViewAndSetClick(R.id.c_, this);
        titleView = findViewById(R.id.rs);
        progressLayout = findViewById(R.id.ik);
        thumbnailView = findViewById(R.id.hu);
        // Hidden at start, so the overlay only appears after an allowed tap.
        progressLayout.setVisibility(View.GONE);
        initRecyclerView();
        Tracker.getInstance().track(3);
    }

    /**
     * Only indices 0 to 6 match a case, each reading its videoItems array, and links come from
     * getVideoLink rather than resolveLink. Any other index, such as the default 99, leaves items
     * empty. A caught exception is printed, and items may keep old or partial contents, as in the
     * image screen.
     */
    public final void loadData(int posCategory) {
        try {
            ArrayList<String> titleImages = new ArrayList<>();
            ArrayList<String> linkImages = new ArrayList<>();
            switch (posCategory) {
                case 0:
                    for (int i = 0; i < CategoryData.videoItems0.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems0[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems0[i]));
                    }
                    break;
                case 1:
                    for (int i = 0; i < CategoryData.videoItems1.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems1[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems1[i]));
                    }
                    break;
                case 2:
                    for (int i = 0; i < CategoryData.videoItems2.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems2[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems2[i]));
                    }
                    break;
                case 3:
                    for (int i = 0; i < CategoryData.videoItems3.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems3[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems3[i]));
                    }
                    break;
                case 4:
                    for (int i = 0; i < CategoryData.videoItems4.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems4[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems4[i]));
                    }
                    break;
                case 5:
                    for (int i = 0; i < CategoryData.videoItems5.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems5[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems5[i]));
                    }
                    break;
                case 6:
                    for (int i = 0; i < CategoryData.videoItems6.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.videoItems6[i]));
                        linkImages.add(CategoryData.getVideoLink(CategoryData.videoItems6[i]));
                    }
                    break;
            }
            items.clear();
            for (int i = 0; i < titleImages.size(); i++) {
                MediaItem mediaItem = new MediaItem(titleImages.get(i), linkImages.get(i));
                items.add(mediaItem);
            }
            Log.i("TAG", "initDataGifOL: " + items.size() + "\n" + items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initRecyclerView() {
        Intent i = getIntent();
        if (i != null) {
            // These extra keys are INDEX_CATEGORY_VIDEO and INDEX_CATEGORY_TITLE, not the keys the
            // image screen reads.
            int pos_category = i.getIntExtra("INDEX_CATEGORY_VIDEO", 99);
            String titleCategory = i.getStringExtra("INDEX_CATEGORY_TITLE");
            loadData(pos_category);
            // Java string concatenation turns a missing title into the text "null Video".
            titleView.setText(titleCategory + " Video");
            Log.i("TAG", "initRecyclerView: pos = " + pos_category);
        }
        if (items != null) {
            Log.i("TAG", "initRecyclerView: size = " + items);
            RecyclerView.Adapter<RoundedWallpaperAdapter.RoundedHolder> adapter = new RoundedWallpaperAdapter(items, this, this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else Toast.makeText(this, "listVideo Null!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any exception, including one from an out-of-range position, is caught and only logged, and
     * in that case no activity starts.
     */
    @Override
    public void onItemClick(int position) {
        try {
            MediaItem mediaItem = items.get(position);
            Intent intent;
            // From the tenth item on, every even position needs a premium membership
            if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
                // For non-premium users, gated positions are 10, 12, 14 and so on. They get the
                // premium screen and skip all the overlay and thumbnail work.
                intent = new Intent(this, PremiumMemberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The overlay is shown before the detail screen starts. onResume hides it once
                // this activity is resumed.
                progressLayout.setVisibility(View.VISIBLE);
                // ThumbnailTask receives only the view, so the path travels as the view's tag and
                // must be set before execute is called.
                thumbnailView.setTag(mediaItem.getPath());
                new ThumbnailTask().execute(thumbnailView);
                intent = new Intent(this, DetailVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The tapped path is also sent on its own under "link video", alongside the full
                // list and the index.
                intent.putExtra("link video", items.get(position).getPath());
                intent.putExtra("LIST_VIDEO", items);
                intent.putExtra("POSITION_VIDEO", position);
            }
            // Both branches only build the intent, so a single startActivity call serves each
            // case.
            startActivity(intent);
        } catch (Exception e) {
            Log.d("TAG", "onClickItemCallBack: " + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c_)
            onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the overlay does
        // not stay visible after coming back.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }
}
