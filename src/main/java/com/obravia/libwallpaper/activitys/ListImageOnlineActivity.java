/*
 * Shows one image category as a three-column grid and handles taps on its cells. The category
 * index and title arrive as intent extras. initView looks up the views and then calls
 * initRecyclerView, so every lookup happens before titleView or recyclerView is used.
 * initRecyclerView reads the extras, calls loadData to refill the shared items list from the
 * matching CategoryData array, and then gives that same list to a RoundedWallpaperAdapter whose
 * click callback is onItemClick. A tap either opens the premium screen, opens the detail screen
 * with the whole list, or toggles the item's path in a stored string set. Which of these happens
 * depends on a stored boolean and the premium flag.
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

import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.RoundedWallpaperAdapter;
import modules.core.wallpaper.model.MediaItem;

import java.util.ArrayList;
import java.util.Set;

public class ListImageOnlineActivity extends BaseActivity implements RoundedWallpaperAdapter.RoundedClickListener {
    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Shared by three steps: loadData refills this list in place, the adapter is handed this same
     * list object, and onItemClick indexes into it with adapter positions, so all three see the
     * same MediaItem objects.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.mf);
        // Makes this activity the click listener for that view; onClick below checks for this same
        // id.
        findViewAndSetClick(R.id.hs, this);
        titleView = findViewById(R.id.rr);
        // Called last because it uses titleView and recyclerView, which must already be assigned
        // by the lines above.
        initRecyclerView();
    }

    /**
     * Builds two parallel lists from the CategoryData array chosen by posCategory, one string per
     * entry from decodeTitle and one from resolveLink, then rebuilds items by pairing them index
     * by index. Indices 0 to 35 each select one array. Any other value matches no case, so both
     * lists stay empty and items ends up empty; for example, the default 99 from initRecyclerView
     * gives an empty grid.
     */
    public final void loadData(int posCategory) {
        // Any exception is printed and swallowed. If it is thrown inside the switch, items.clear
        // is never reached and the previous contents stay. If it is thrown in the rebuild loop,
        // items keeps only the pairs added so far.
        try {
            ArrayList<String> titleImages = new ArrayList<>();
            ArrayList<String> linkImages = new ArrayList<>();
            // Each case walks its array from index 0 upward, so grid position i always corresponds
            // to element i of the chosen array.
            switch (posCategory) {
                case 0:
                    for (int i = 0; i < CategoryData.entries00.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries00[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries00[i]));
                    }
                    break;
                case 1:
                    for (int i = 0; i < CategoryData.entries01.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries01[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries01[i]));
                    }
                    break;
                case 2:
                    for (int i = 0; i < CategoryData.entries02.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries02[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries02[i]));
                    }
                    break;
                case 3:
                    for (int i = 0; i < CategoryData.entries03.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries03[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries03[i]));
                    }
                    break;
                case 4:
                    for (int i = 0; i < CategoryData.entries04.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries04[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries04[i]));
                    }
                    break;
                case 5:
                    for (int i = 0; i < CategoryData.entries05.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries05[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries05[i]));
                    }
                    break;
                case 6:
                    for (int i = 0; i < CategoryData.entries06.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries06[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries06[i]));
                    }
                    break;
                case 7:
                    for (int i = 0; i < CategoryData.entries07.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries07[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries07[i]));
                    }
                    break;
                case 8:
                    for (int i = 0; i < CategoryData.entries08.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries08[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries08[i]));
                    }
                    break;
                case 9:
                    for (int i = 0; i < CategoryData.entries09.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries09[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries09[i]));
                    }
                    break;
                case 10:
                    for (int i = 0; i < CategoryData.entries10.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries10[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries10[i]));
                    }
                    break;
                case 11:
                    for (int i = 0; i < CategoryData.entries11.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries11[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries11[i]));
                    }
                    break;
                case 12:
                    for (int i = 0; i < CategoryData.entries12.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries12[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries12[i]));
                    }
                    break;
                case 13:
                    for (int i = 0; i < CategoryData.entries13.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries13[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries13[i]));
                    }
                    break;
                case 14:
                    for (int i = 0; i < CategoryData.entries14.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries14[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries14[i]));
                    }
                    break;
                case 15:
                    for (int i = 0; i < CategoryData.entries15.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries15[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries15[i]));
                    }
                    break;
                case 16:
                    for (int i = 0; i < CategoryData.entries16.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries16[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries16[i]));
                    }
                    break;
                case 17:
                    for (int i = 0; i < CategoryData.entries17.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries17[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries17[i]));
                    }
                    break;
                case 18:
                    for (int i = 0; i < CategoryData.entries18.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries18[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries18[i]));
                    }
                    break;
                case 19:
                    for (int i = 0; i < CategoryData.entries19.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries19[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries19[i]));
                    }
                    break;
                case 20:
                    for (int i = 0; i < CategoryData.entries20.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries20[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries20[i]));
                    }
                    break;
                case 21:
                    for (int i = 0; i < CategoryData.entries21.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries21[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries21[i]));
                    }
                    break;
                case 22:
                    for (int i = 0; i < CategoryData.entries22.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries22[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries22[i]));
                    }
                    break;
                case 23:
                    for (int i = 0; i < CategoryData.entries23.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries23[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries23[i]));
                    }
                    break;
                case 24:
                    for (int i = 0; i < CategoryData.entries24.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries24[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries24[i]));
                    }
                    break;
                case 25:
                    for (int i = 0; i < CategoryData.entries25.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries25[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries25[i]));
                    }
                    break;
                case 26:
                    for (int i = 0; i < CategoryData.entries26.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries26[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries26[i]));
                    }
                    break;
                case 27:
                    for (int i = 0; i < CategoryData.entries27.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries27[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries27[i]));
                    }
                    break;
                case 28:
                    for (int i = 0; i < CategoryData.entries28.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries28[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries28[i]));
                    }
                    break;
                case 29:
                    for (int i = 0; i < CategoryData.entries29.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries29[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries29[i]));
                    }
                    break;
                case 30:
                    for (int i = 0; i < CategoryData.entries30.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries30[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries30[i]));
                    }
                    break;
                case 31:
                    for (int i = 0; i < CategoryData.entries31.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries31[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries31[i]));
                    }
                    break;
                case 32:
                    for (int i = 0; i < CategoryData.entries32.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries32[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries32[i]));
                    }
                    break;
                case 33:
                    for (int i = 0; i < CategoryData.entries33.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries33[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries33[i]));
                    }
                    break;
                case 34:
                    for (int i = 0; i < CategoryData.entries34.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries34[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries34[i]));
                    }
                    break;
                case 35:
                    for (int i = 0; i < CategoryData.entries35.length; i++) {
                        titleImages.add(CategoryData.decodeTitle(CategoryData.entries35[i]));
                        linkImages.add(CategoryData.resolveLink(CategoryData.entries35[i]));
                    }
                    break;
            }
            items.clear();
            // Each loop above adds to both lists once per entry, so linkImages always has the same
            // length as titleImages and get(i) stays in range.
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
     * Loads the data before the adapter is created, so the first layout pass already sees the
     * filled list. notifyDataSetChanged then asks for a full rebind of whatever items holds.
     */
    public final void initRecyclerView() {
        Intent i = getIntent();
        if (i != null) {
            // When the extra is missing, 99 is returned. It matches no case in loadData, so the
            // list is left empty.
            int pos_category = i.getIntExtra("INDEX_CATEGORY", 99);
            // getStringExtra returns null when the extra is absent, and setText then receives
            // null.
            String titleCategory = i.getStringExtra("TITLE_CATEGORY");
            loadData(pos_category);
            titleView.setText(titleCategory);
        }

        if (items != null) {
            // The activity is passed both as the context and as the RoundedClickListener, so taps
            // come back to onItemClick with an adapter position that indexes items.
            RecyclerView.Adapter<RoundedWallpaperAdapter.RoundedHolder> adapter = new RoundedWallpaperAdapter(items, this, this);
            // Three columns per row: with 10 items, the grid has rows of 3, 3, 3 and 1.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else Toast.makeText(this, "listImage Null!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The stored random-wallpaper flag picks the mode. When it is on, a tap opens either the
     * premium screen or the image detail screen. When it is off, the same premium gate applies,
     * and an allowed tap toggles the item's selection instead of opening anything.
     */
    @Override
    public void onItemClick(int position) {
        // Fetched before the branch. This method has no try, so an out-of-range position throws
        // here.
        MediaItem mediaItem = items.get(position);

        // The stored boolean defaults to false when it was never set, which selects the
        // selection-toggle branch below.
        if (SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false)) {
            // From the tenth item on, every even position needs a premium membership
            if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
                // Gate trace: positions 0 to 8 always pass; 9 is odd and passes; 10 and 12 are
                // sent to the premium screen for non-premium users; 11 and 13 pass.
                Intent intent;
                intent = new Intent(this, PremiumMemberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Sends the whole items list along with the tapped index, so the detail screen
                // receives every image in this category and also knows which one was tapped.
                Intent intent = new Intent(this, DetailImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data_image", items);
                intent.putExtra("position_image", position);
                startActivity(intent);
            }
        } else {
            // Same gate as in random mode. The return skips the toggle, so a gated item's flag and
            // the stored set both stay unchanged.
            if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
                Intent intent = new Intent(this, PremiumMemberActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            // The stored set records selected items by path, not by position, so it keeps no link
            // to this grid's ordering.
            Set<String> setString = SettingsPrefs.getStringSet("PREFS_SET_STRING_LIST_SELECTED");
            // Add or remove is decided from the item's current flag, which is flipped only at the
            // end. Flipping first would invert the stored set relative to the flag.
            if (!mediaItem.isSelected()) {
                setString.add(mediaItem.getPath());
            } else {
                setString.remove(mediaItem.getPath());
            }
            // Written back right after the change, so the stored set reflects this tap before the
            // in-memory flag is flipped.
            SettingsPrefs.putStringSet("PREFS_SET_STRING_LIST_SELECTED", setString);
            mediaItem.setSelected(!mediaItem.isSelected());
            Log.i("TAG", "onClickItemCallBack: " + position);
            Log.i("TAG", "onClickItemCallBack: " + mediaItem.getPath());
        }
    }


    @Override
    public void onClick(View v) {
        // R.id.hs is the view registered in initView, and it acts as the back control.
        if (v.getId() == R.id.hs) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout resource whose views initView looks up by id.
        return R.layout.a9;
    }
}
