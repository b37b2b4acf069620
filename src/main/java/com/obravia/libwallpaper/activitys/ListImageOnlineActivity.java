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

import core.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.RoundedWallpaperAdapter;
import modules.core.wallpaper.model.MediaItem;

import java.util.ArrayList;
import java.util.Set;

/**
 * Grid screen for one wallpaper category chosen by intent extras. A tap either opens a detail or
 * premium screen, or toggles the item's URL in a saved selection set. A stored mode flag decides
 * which.
 */
public class ListImageOnlineActivity extends BaseActivity implements RoundedWallpaperAdapter.RoundedClickListener {
    public RecyclerView recyclerView;
    public TextView titleView;
    public ArrayList<MediaItem> items = new ArrayList<>();

    @Override
    public void initViews() {
        // The views must be looked up before initRecyclerView runs, because it fills titleView and
        // attaches the adapter to recyclerView.
        recyclerView = findViewById(R.id.mf);
        setClickListener(R.id.hs, this);
        titleView = findViewById(R.id.rr);
        initRecyclerView();
    }

    /**
     * Rebuilds items from the CategoryData array picked by posCategory. Only 0 to 35 have a case.
     * Any other value, such as the 99 default from initRecyclerView, leaves both lists empty, so
     * the grid ends up with no items.
     */
    public final void loadData(int posCategory) {
        try {
            // Titles and links are filled in step from the same entry. Index i in both lists names
            // the same wallpaper, and the lists always end with equal size, which the loop below
            // relies on.
            ArrayList<String> titleImages = new ArrayList<>();
            ArrayList<String> linkImages = new ArrayList<>();
            switch (posCategory) {
                case 0:
                    for (int i = 0; i < CategoryData.categoryItems0.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems0[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems0[i]));
                    }
                    break;
                case 1:
                    for (int i = 0; i < CategoryData.categoryItems1.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems1[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems1[i]));
                    }
                    break;
                case 2:
                    for (int i = 0; i < CategoryData.categoryItems2.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems2[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems2[i]));
                    }
                    break;
                case 3:
                    for (int i = 0; i < CategoryData.categoryItems3.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems3[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems3[i]));
                    }
                    break;
                case 4:
                    for (int i = 0; i < CategoryData.categoryItems4.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems4[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems4[i]));
                    }
                    break;
                case 5:
                    for (int i = 0; i < CategoryData.categoryItems5.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems5[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems5[i]));
                    }
                    break;
                case 6:
                    for (int i = 0; i < CategoryData.categoryItems6.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems6[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems6[i]));
                    }
                    break;
                case 7:
                    for (int i = 0; i < CategoryData.categoryItems7.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems7[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems7[i]));
                    }
                    break;
                case 8:
                    for (int i = 0; i < CategoryData.categoryItems8.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems8[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems8[i]));
                    }
                    break;
                case 9:
                    for (int i = 0; i < CategoryData.categoryItems9.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems9[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems9[i]));
                    }
                    break;
                case 10:
                    for (int i = 0; i < CategoryData.categoryItems10.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems10[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems10[i]));
                    }
                    break;
                case 11:
                    for (int i = 0; i < CategoryData.categoryItems11.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems11[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems11[i]));
                    }
                    break;
                case 12:
                    for (int i = 0; i < CategoryData.categoryItems12.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems12[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems12[i]));
                    }
                    break;
                case 13:
                    for (int i = 0; i < CategoryData.categoryItems13.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems13[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems13[i]));
                    }
                    break;
                case 14:
                    for (int i = 0; i < CategoryData.categoryItems14.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems14[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems14[i]));
                    }
                    break;
                case 15:
                    for (int i = 0; i < CategoryData.categoryItems15.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems15[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems15[i]));
                    }
                    break;
                case 16:
                    for (int i = 0; i < CategoryData.categoryItems16.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems16[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems16[i]));
                    }
                    break;
                case 17:
                    for (int i = 0; i < CategoryData.categoryItems17.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems17[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems17[i]));
                    }
                    break;
                case 18:
                    for (int i = 0; i < CategoryData.categoryItems18.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems18[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems18[i]));
                    }
                    break;
                case 19:
                    for (int i = 0; i < CategoryData.categoryItems19.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems19[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems19[i]));
                    }
                    break;
                case 20:
                    for (int i = 0; i < CategoryData.categoryItems20.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems20[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems20[i]));
                    }
                    break;
                case 21:
                    for (int i = 0; i < CategoryData.categoryItems21.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems21[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems21[i]));
                    }
                    break;
                case 22:
                    for (int i = 0; i < CategoryData.categoryItems22.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems22[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems22[i]));
                    }
                    break;
                case 23:
                    for (int i = 0; i < CategoryData.categoryItems23.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems23[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems23[i]));
                    }
                    break;
                case 24:
                    for (int i = 0; i < CategoryData.categoryItems24.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems24[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems24[i]));
                    }
                    break;
                case 25:
                    for (int i = 0; i < CategoryData.categoryItems25.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems25[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems25[i]));
                    }
                    break;
                case 26:
                    for (int i = 0; i < CategoryData.categoryItems26.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems26[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems26[i]));
                    }
                    break;
                case 27:
                    for (int i = 0; i < CategoryData.categoryItems27.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems27[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems27[i]));
                    }
                    break;
                case 28:
                    for (int i = 0; i < CategoryData.categoryItems28.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems28[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems28[i]));
                    }
                    break;
                case 29:
                    for (int i = 0; i < CategoryData.categoryItems29.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems29[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems29[i]));
                    }
                    break;
                case 30:
                    for (int i = 0; i < CategoryData.categoryItems30.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems30[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems30[i]));
                    }
                    break;
                case 31:
                    for (int i = 0; i < CategoryData.categoryItems31.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems31[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems31[i]));
                    }
                    break;
                case 32:
                    for (int i = 0; i < CategoryData.categoryItems32.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems32[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems32[i]));
                    }
                    break;
                case 33:
                    for (int i = 0; i < CategoryData.categoryItems33.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems33[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems33[i]));
                    }
                    break;
                case 34:
                    for (int i = 0; i < CategoryData.categoryItems34.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems34[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems34[i]));
                    }
                    break;
                case 35:
                    for (int i = 0; i < CategoryData.categoryItems35.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.categoryItems35[i]));
                        linkImages.add(CategoryData.decodeUrl(CategoryData.categoryItems35[i]));
                    }
                    break;
            }
            // Clearing happens only after the switch, so an exception while decoding keeps the
            // previous items. The same list object is refilled rather than replaced.
            items.clear();
            for (int i = 0; i < titleImages.size(); i++) {
                MediaItem mediaItem = new MediaItem(titleImages.get(i), linkImages.get(i));
                items.add(mediaItem);
            }
            Log.i("TAG", "initData: " + items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the category index and title from the intent, loads items, then binds a three-column
     * grid.
     */
    public final void initRecyclerView() {
        Intent i = getIntent();
        if (i != null) {
            // A missing index falls back to 99, which matches no case in loadData and yields an
            // empty grid.
            int pos_category = i.getIntExtra("INDEX_CATEGORY", 99);
            String titleCategory = i.getStringExtra("TITLE_CATEGORY");
            loadData(pos_category);
            titleView.setText(titleCategory);
        }

        if (items != null) {
            // The adapter also receives the category title, read straight from the intent.
            RecyclerView.Adapter<RoundedWallpaperAdapter.ViewHolder> adapter = new RoundedWallpaperAdapter(items, this, this, i.getStringExtra("TITLE_CATEGORY"));
            // Three columns: a category of 36 items lays out as 12 rows.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else Toast.makeText(this, "listImage Null!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into items, or get throws.
        MediaItem mediaItem = items.get(position);

        // When the stored flag is true, a tap opens a screen. When it is false or was never set, a
        // tap toggles the item's selection instead.
        if (SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false)) {
            // From the tenth item on, every even position needs a premium membership
            if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
                Intent intent;
                intent = new Intent(this, PremiumMemberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DetailImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole list goes through the Serializable overload of putExtra, so MediaItem
                // has to stay serializable. The tapped item's position travels with it.
                intent.putExtra("data_image", items);
                intent.putExtra("position_image", position);
                startActivity(intent);
            }
        } else {
            // Same gate as above. With 20 items, positions 10, 12, 14, 16 and 18 are gated for
            // non-premium users, while 0 to 9 and every odd position stay free.
            if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
                Intent intent = new Intent(this, PremiumMemberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Toggle rule: an unselected item adds its URL, a selected one removes it. Since this
            // is a Set, adding a URL already present or removing one that is absent changes
            // nothing.
            Set<String> setString = SettingsPrefs.getStringSet("PREFS_SET_STRING_LIST_SELECTED");
            if (!mediaItem.isSelected()) {
                setString.add(mediaItem.getUrl());
            } else {
                setString.remove(mediaItem.getUrl());
            }
            // The set is written back under the same key it was read from, so the toggle persists
            // across launches.
            SettingsPrefs.putStringSet("PREFS_SET_STRING_LIST_SELECTED", setString);
            Log.i("TAG", "onClickItemCallBack: " + position);
            Log.i("TAG", "onClickItemCallBack: " + mediaItem.getUrl());
        }
    }


    @Override
    public void onClick(View v) {
        // R.id.hs is the view registered in initViews, and it acts as the back control.
        if (v.getId() == R.id.hs) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a9;
    }
}
