/*
 * Shows seven online video wallpaper categories in a two-column grid and opens a list activity for
 * the category that is tapped. loadCategories builds one CategoryItem2 per category from
 * CategoryData and string titles. initViews then hands that list to a WallpaperPreviewAdapter.
 * initViews also registers favoriteReceiver, which onDestroy unregisters. A static instance is
 * reused through getInstance until onDestroy clears it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.ListVideoOnlineActivity;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;

import lib.wallpaper.data.CategoryData;
import app.ui.adapter.WallpaperPreviewAdapter;
import app.model.CategoryItem2;

import java.util.ArrayList;
import java.util.Random;

public class VideoCategoryFragment extends Fragment implements View.OnClickListener, WallpaperPreviewAdapter.PreviewClickListener {

    public ArrayList<CategoryItem2> categories = new ArrayList<>();
    public WallpaperPreviewAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * This receiver is registered in initViews for BroadcastReceiverUpdateVideo.ACTION and
     * unregistered in onDestroy; the override only adds a log line after the parent handling.
     */
    public BroadcastReceiverFavorite favoriteReceiver = new BroadcastReceiverFavorite() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.v("broadcast","broad cast ");

        }
    };

    public static VideoCategoryFragment instance;

    public static VideoCategoryFragment getInstance() {

        if (instance == null) {
            instance = new VideoCategoryFragment();
        }
        return instance;
    }

    public final void loadCategories(){
        try {

            // nextInt(10) gives 0 to 9. The same slot is read from every videoItems array, so all
            // seven categories show their item at that index.
            int randomNumber = new Random().nextInt(10);

            ArrayList<String> listTitle = new ArrayList<>();
            ArrayList<String> listLink = new ArrayList<>();
            ArrayList<String> listThumb = new ArrayList<>();


            // listLink, listThumb and listTitle are filled in the same category order, so index i
            // in each describes the same category.
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems0[randomNumber]));
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems1[randomNumber]));
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems2[randomNumber]));
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems3[randomNumber]));
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems4[randomNumber]));
            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems5[randomNumber]));

            listLink.add(CategoryData.getVideoLink(CategoryData.videoItems6[randomNumber]));

            // Thumbnails come from the same array entries as the links above, so link i and thumb
            // i belong to the same item.
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems0[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems1[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems2[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems3[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems4[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems5[randomNumber]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.videoItems6[randomNumber]));


            // Titles are added in the same category order as the links and thumbs.
            listTitle.add(getString(R.string.ag));
            listTitle.add(getString(R.string.ah));
            listTitle.add(getString(R.string.aj));
            listTitle.add(getString(R.string.ak));
            listTitle.add(getString(R.string.al));
            listTitle.add(getString(R.string.am));
            listTitle.add(getString(R.string.kc));


            Log.i("TAG","listThumb = "  + listThumb.size() + "\n list : " + listThumb);
            Log.i("TAG","listLink = "  + listLink.size() + "\n list : " + listLink);
            // Clearing happens only after all three lists are built. If anything above throws, the
            // catch is reached before this line and categories keeps its old contents.
            categories.clear();
            // The loop runs over listTitle's size, which is 7, so the other two lists must be at
            // least as long.
            for (int i = 0; i < listTitle.size(); i++) {
                CategoryItem2 category = new CategoryItem2(listLink.get(i),listTitle.get(i), listThumb.get(i));
                categories.add(category);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public final void initViews(View v) {
        // Categories are loaded before the adapter is created, so the adapter receives a filled
        // list.
        loadCategories();
        // getActivity() must be non-null here; this runs from onCreateView while the fragment is
        // attached.
        getActivity().registerReceiver(favoriteReceiver, new IntentFilter(BroadcastReceiverUpdateVideo.ACTION));
        TextView mTextViewTitleBar = v.findViewById(R.id.rg);
        recyclerView = v.findViewById(R.id.j9);
        // Two columns per row in the category grid.
        GridLayoutManager manager = new GridLayoutManager(getActivity() , 2);
        recyclerView.setLayoutManager(manager);
        adapter = new WallpaperPreviewAdapter(categories, getActivity(), this);
        recyclerView.setAdapter(adapter);


        adapter.notifyDataSetChanged();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bh, container, false);
        initViews(v);
        return v;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViews registered on the same activity.
        getActivity().unregisterReceiver(favoriteReceiver);
        instance = null;
    }

    public final void openCategory(int position) {
        Intent intent = new Intent(getActivity(), ListVideoOnlineActivity.class);
        // The category index and its title are passed together, so position must be a valid index
        // into categories.
        intent.putExtra("INDEX_CATEGORY_VIDEO", position);
        intent.putExtra("INDEX_CATEGORY_TITLE", categories.get(position).getTitle());
        startActivity(intent);
    }

    @Override public void onClick(View v) {
        // A click from R.id.gy triggers the host activity's back handling.
        if (v.getId() == R.id.gy) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions 0 to 7 are forwarded unchanged to openCategory; any other position does
        // nothing.
        switch (position){
            case 0:
                openCategory(0);
                break;
            case 1:
                openCategory(1);
                break;
            case 2:
                openCategory(2);
                break;
            case 3:
                openCategory(3);
                break;
            case 4:
                openCategory(4);
                break;
            case 5:
                openCategory(5);
                break;
            case 6:
                openCategory(6);
                break;
            case 7:
                openCategory(7);
                break;

        }
    }
}
