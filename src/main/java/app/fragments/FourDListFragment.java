/*
 * Builds ImageItem entries from parallel name arrays in CategoryData and shows them through
 * ImageAdapter. onCreateView inflates the layout, then initViews loads the items before the
 * adapter is made over the same list. A tap reaches openDetail, which opens Detail4dActivity with
 * the whole list and the tapped position, or PremiumMemberActivity for locked positions when the
 * user is not premium.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.Detail4dActivity;
import com.obravia.libwallpaper.activitys.PremiumMemberActivity;

import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.prefs.SettingsPrefs;
import wallpaper4d.adapter.ImageAdapter;
import wallpaper4d.model.ImageItem;

import java.util.ArrayList;

/**
 * Shows the 4D wallpapers in a three-column grid; the static instance makes getInstance return one
 * shared fragment until it is destroyed.
 */
public class FourDListFragment extends Fragment implements ImageAdapter.ImageItemClickListener {
    public static FourDListFragment instance;
    public RecyclerView recyclerView;
    public ImageAdapter adapter;
    /**
     * Handed to the adapter and to the detail intent; loadItems refills it in place rather than
     * replacing it.
     */
    public ArrayList<ImageItem> items = new ArrayList<>();
    public static final String tag = FourDListFragment.class.getName();

    public static FourDListFragment getInstance() {
        if (instance == null) {
            instance = new FourDListFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public void onItemClick(int position) {
        openDetail(position);
    }

    /**
     * Fills four parallel lists, one entry per index of CategoryData.previewFiles, then zips them
     * into ImageItems. thumbnailFiles and videoFiles are read at the same index, so they must be
     * at least as long as previewFiles. An exception in the first loop leaves items empty, because
     * items are only added in the second loop.
     */
    public final void loadItems() {
        try {
            ArrayList<String> linkTitles = new ArrayList<>();
            ArrayList<String> linkPreviews = new ArrayList<>();
            ArrayList<String> linkThumbnails = new ArrayList<>();
            ArrayList<String> linkVideos = new ArrayList<>();

            // Clearing first stops a second call from appending duplicates.
            items.clear();
            for (int i = 0; i < CategoryData.previewFiles.length; i++) {
                linkTitles.add(CategoryData.decodeTitle(CategoryData.previewFiles[i]));
                linkPreviews.add(CategoryData.getVideoLink(CategoryData.previewFiles[i]));
                linkThumbnails.add(CategoryData.getVideoLink(CategoryData.thumbnailFiles[i]));
                linkVideos.add(CategoryData.getVideoLink(CategoryData.videoFiles[i]));
            }

            for (int i = 0; i < linkPreviews.size(); i++) {
                ImageItem item = new ImageItem(
                        linkTitles.get(i),
                        linkPreviews.get(i),
                        linkThumbnails.get(i),
                        linkVideos.get(i));
                items.add(item);
            }

            Log.i("TAG", "4d_list: " + items.size());
            Log.i("TAG", "4d_list: " + items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews(View view) {
        // Items are loaded before the adapter is made, so the grid has data on its first layout.
        loadItems();
        recyclerView = view.findViewById(R.id.mb);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ImageAdapter(items, getActivity(), this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.i(tag, "initViews: " + items.size() + "\n" + items);
    }

    /**
     * Worked example for a non-premium user: positions 9 and 11 open the detail screen, while
     * positions 10 and 12 open the premium screen. A premium user always reaches the detail
     * screen.
     */
    public final void openDetail(int position) {
        Intent intent;
        // from the tenth item on, every second one is for premium members only
        if (position >= 9 && !SettingsPrefs.isPremium() && position % 2 == 0) {
            intent = new Intent(getContext(), PremiumMemberActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(getContext(), Detail4dActivity.class);
            // The full list goes with the tapped position, not just the tapped item.
            intent.putExtra("data_image", items);
            intent.putExtra("position_image", position);
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bc, container, false);
        initViews(view);
        return view;
    }
}
