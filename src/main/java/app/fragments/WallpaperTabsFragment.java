/*
 * Shows favorited media from FavoriteDatabase in a three-column grid with image, video and gif
 * tabs, and opens the matching detail screen on a tap. LoadFavoritesTask reads all favorites off
 * the main thread into items. Each show method filters items by extension into currentItems,
 * rebuilds the adapter and records mediaType. currentExtension carries the tab to restore after a
 * reload: onResume derives it from mediaType, and the favorites broadcast receiver sets it from
 * the intent before reloading. getInstance shares one instance until onDestroy clears it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.DetailGifActivity;
import com.obravia.libwallpaper.activitys.DetailImageActivity;
import com.obravia.libwallpaper.activitys.DetailVideoActivity;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;

import app.wallpaper.data.helpers.ThumbnailTask;
import app.wallpaper.main.adapters.MediaAdapter;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FavoriteDatabase;
import modules.core.wallpaper.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperTabsFragment extends Fragment implements MediaAdapter.MediaItemClickListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    /**
     * items holds every favorite from the last load; currentItems is the filtered subset the
     * adapter shows, and click positions index it.
     */
    public ArrayList<MediaItem> items = new ArrayList<>();
    public List<MediaItem> currentItems = new ArrayList<>();
    public TextView titleView;
    public LinearLayout imageTab, videoTab, gifTab, emptyView;
    /**
     * 0 is .jpg, 1 is .mp4 and 2 is .gif; onResume uses it as an index into the extension array.
     */
    public int mediaType = 0;
    public static WallpaperTabsFragment instance;
    public FavoriteDatabase repository;
    public static final String tag = WallpaperTabsFragment.class.getName();
    public RelativeLayout progressLayout;
    public ImageView previewImage;
    /**
     * Starts empty, which matches no case in onPostExecute, so a load before any receiver or
     * resume sets it ends on images.
     */
    public String currentExtension = "";

    public static WallpaperTabsFragment getInstance() {
        if (instance == null) {
            instance = new WallpaperTabsFragment();
        }
        return instance;
    }

    @Override
    public void onItemClick(int position) {
        // The adapter was built over currentItems, so the position indexes that filtered list, not
        // items.
        MediaItem item = currentItems.get(position);
        switch (mediaType) {
            case 0:
                Intent intent0 = new Intent(getContext(), DetailImageActivity.class);
                // The cast compiles because the declared type is List; it only succeeds if the
                // runtime list is Serializable.
                intent0.putExtra("data_image", (Serializable) currentItems);
                intent0.putExtra("position_image", position);
                startActivity(intent0);
                break;
            case 1:
                // The progress overlay stays up while the video screen starts; onResume hides it
                // when this fragment returns.
                progressLayout.setVisibility(View.VISIBLE);
                // The video path rides in the view's tag when the view is handed to ThumbnailTask.
                previewImage.setTag(item.getPath());
                new ThumbnailTask().execute(previewImage);
                Intent intentVideo = new Intent(getContext(), DetailVideoActivity.class);
                intentVideo.putExtra("LIST_VIDEO", (Serializable) currentItems);
                intentVideo.putExtra("POSITION_VIDEO", position);
                intentVideo.putExtra("link video", item.getPath());
                progressLayout.setVisibility(View.VISIBLE);
                startActivity(intentVideo);
                break;
            case 2:
                Intent intentGif = new Intent(getActivity(), DetailGifActivity.class);
                intentGif.putExtra("LIST_GIF", (Serializable) currentItems);
                intentGif.putExtra("POSITION_GIF", position);
                intentGif.putExtra("LINK_GIF", item.getPath());
                startActivity(intentGif);
                break;
        }
    }

    public BroadcastReceiverFavorite favoriteReceiver = new BroadcastReceiverFavorite() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // the received extension decides which tab is shown after reloading
            String extension = intent.getStringExtra("LIVDSRZULELA");
            currentExtension = extension;
            // The reload is asynchronous, so the next line acts on the adapter as it is now; the
            // reloaded list appears when onPostExecute builds a new adapter.
            new LoadFavoritesTask().execute();
            adapter.notifyDataSetChanged();
            Log.i(tag, "onPostExecute: br" + extension);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bd, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made while the fragment was shown.
        getContext().unregisterReceiver(favoriteReceiver);
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "Favorite: onResume: ");
        getContext().registerReceiver(favoriteReceiver, new IntentFilter(BroadcastReceiverFavorite.FAVORITE_ACTION));
        Log.i(tag, "onPostExecute: on" + mediaType);
        // Reloading here picks up favorites that changed while another screen was in front, and
        // keeps the tab the user was on.
        currentExtension = new String[]{".jpg", ".mp4", ".gif"}[mediaType];
        // For example, mediaType 2 gives ".gif", so this reload ends in showGifs.
        new LoadFavoritesTask().execute();
        if (progressLayout != null) {
            // Null until initViews has run.
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews needs only the inflated view, so it runs before the superclass call.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public final void showImages() {
        titleView.setText(R.string.kj);
        mediaType = 0;
        imageTab.setBackgroundResource(R.drawable.b0);
        videoTab.setBackgroundResource(R.drawable.ax);
        gifTab.setBackgroundResource(R.drawable.ax);
        // currentItems is reassigned to the ".jpg" entries of items, and a new adapter wraps it;
        // the adapter's last argument matches mediaType.
        currentItems = FileUtils.filterByExtension(items, ".jpg");

        adapter = new MediaAdapter(getContext(), currentItems, this, 0);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void showVideos() {
        imageTab.setBackgroundResource(R.drawable.ax);
        videoTab.setBackgroundResource(R.drawable.b0);
        gifTab.setBackgroundResource(R.drawable.ax);
        titleView.setText(R.string.km);
        mediaType = 1;
        currentItems = FileUtils.filterByExtension(items, ".mp4");
        adapter = new MediaAdapter(getContext(), currentItems, this, 1);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void showGifs() {
        imageTab.setBackgroundResource(R.drawable.ax);
        videoTab.setBackgroundResource(R.drawable.ax);
        gifTab.setBackgroundResource(R.drawable.b0);
        titleView.setText(R.string.kh);
        mediaType = 2;
        currentItems = FileUtils.filterByExtension(items, ".gif");
        adapter = new MediaAdapter(getContext(), currentItems, this, 2);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void initViews(View view) {
        // Registered as soon as the views exist, so a favorites broadcast can trigger a reload.
        getContext().registerReceiver(favoriteReceiver, new IntentFilter(BroadcastReceiverFavorite.FAVORITE_ACTION));

        repository = new FavoriteDatabase(getActivity());
        emptyView = view.findViewById(R.id.j5);

        progressLayout = view.findViewById(R.id.ik);
        previewImage = view.findViewById(R.id.hu);

        recyclerView = view.findViewById(R.id.bv);
        titleView = view.findViewById(R.id.c0);
        imageTab = view.findViewById(R.id.bm);
        videoTab = view.findViewById(R.id.bn);
        gifTab = view.findViewById(R.id.bl);

        imageTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        gifTab.setOnClickListener(this);
        imageTab.setBackgroundResource(R.drawable.b0);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The load runs asynchronously. showImages on the next line shows whatever items holds
        // now, which is empty on first creation, until onPostExecute rebuilds the grid.
        new LoadFavoritesTask().execute();
        showImages();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bm) {
            showImages();
        } else if (v.getId() == R.id.bn) {
            showVideos();
        } else if (v.getId() == R.id.bl) {
            showGifs();
        }
    }

    public class LoadFavoritesTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        @Override
        public ArrayList<MediaItem> doInBackground(Void... voids) {
            // Runs off the main thread and reads the repository that initViews created.
            return repository.getFavorites();
        }

        @Override
        public void onPostExecute(ArrayList<MediaItem> linkList) {
            try {
                // items is refilled in place. The empty view depends on the total across all three
                // types, not on the visible tab.
                items.clear();
                items.addAll(linkList);
                int size = items.size();
                if (size == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                Log.i(tag, "onPostExecute: " + currentExtension);
                // Calling showImages first makes the default case, including an empty
                // currentExtension, end on the image tab; a matching case then switches tabs.
                showImages();
                switch (currentExtension) {
                    case ".jpg":
                        showImages();
                        break;
                    case ".mp4":
                        showVideos();
                        break;
                    case ".gif":
                        showGifs();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // On failure the error is only logged, and the views keep whatever state the last
                // show call left.
                Log.e(tag, "onPostExecute: " + e.getMessage());
            }
        }
    }
}
