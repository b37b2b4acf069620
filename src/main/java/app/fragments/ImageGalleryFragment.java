/*
 * Lists local media files found by extension (.jpg, .mp4 or .gif) in a three-column grid and opens
 * the matching detail activity when one is tapped. After the view is inflated, initViews binds the
 * views and picks the first file type that has any files. Each show method then refills the shared
 * items list, records the type in mode and attaches a new MediaAdapter. onItemClick reads mode and
 * items to decide which activity to start and what to pass it. A static instance is kept for reuse
 * until onDestroy clears it.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.DetailGifActivity;
import com.obravia.libwallpaper.activitys.DetailImageActivity;
import com.obravia.libwallpaper.activitys.DetailVideoActivity;

import app.wallpaper.data.helpers.ThumbnailTask;
import app.wallpaper.main.adapters.MediaAdapter;
import modules.core.wallpaper.model.MediaItem;
import modules.core.wallpaper.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment  extends Fragment implements  View.OnClickListener, MediaAdapter.MediaItemClickListener {
    public static final String TAG = ImageGalleryFragment.class.getName();

    public MediaAdapter adapter;
    public RelativeLayout loadingLayout;
    public LinearLayout gifTab, imageTab, videoTab;
    public ImageView previewImage ;
    public TextView titleView;
    public LinearLayout emptyView;

    public RecyclerView recyclerView;

    public List<MediaItem> items = new ArrayList<>();
    /**
     * Shared instance handed out by getInstance; it is set back to null in onDestroy so the next
     * call builds a fresh fragment.
     */
    public static ImageGalleryFragment instance;
    public int mode = 0; // 0: image, 1: video, 2:gif

    public static ImageGalleryFragment getInstance() {

        if (instance == null) {
            instance = new ImageGalleryFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this reset, getInstance would keep returning the destroyed fragment.
        instance = null;
    }

    @Override
    public void onItemClick(int position) {
        // position is an adapter index into items, which the current show method filled, so it
        // matches the grid on screen.
        MediaItem item = items.get(position);
        switch (mode) {
            case 0:
                Intent intent = new Intent(getContext(), DetailImageActivity.class);
                // items is only assigned at its declaration, an ArrayList, so this cast to
                // Serializable succeeds.
                intent.putExtra( "LIST_IMAGE", (Serializable) items);
                intent.putExtra( "POSITION_IMAGE", position);
                startActivity(intent);
                break;
            case 1:
                // The loading overlay stays visible while the video detail activity opens;
                // onResume hides it again when the user comes back.
                loadingLayout.setVisibility(View.VISIBLE);

                // The file path is stored as the preview view's tag before the view is handed to
                // ThumbnailTask.
                previewImage.setTag(item.getPath());
                ThumbnailTask task = new ThumbnailTask();
                task.execute(previewImage);
                Intent intent1 = new Intent(getContext(), DetailVideoActivity.class);
                intent1.putExtra( "link video" , item.getPath());
                intent1.putExtra( "LIST_VIDEO",  (Serializable) items);
                intent1.putExtra( "POSITION_VIDEO", position);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(getContext(), DetailGifActivity.class);
                intent2.putExtra( "LIST_GIF",  (Serializable) items);
                intent2.putExtra( "LINK_GIF", item.getPath());
                startActivity(intent2);
                break;
        }
    }

    public final void showGifs(){
        // The selected tab gets the b0 background and the other two get ax; the video and image
        // methods follow the same pattern.
        imageTab.setBackgroundResource(R.drawable.ax);
        videoTab.setBackgroundResource(R.drawable.ax);
        gifTab.setBackgroundResource(R.drawable.b0);
        titleView.setText(R.string.kg);
        mode = 2;
        ArrayList<String> listInfo = FileUtils.getFilesWithExtension(".gif");

        // items is only cleared and refilled when the lookup returns a list; a null result leaves
        // the earlier entries in place.
        if(listInfo != null){
            items.clear();
            for(int i = 0; i<listInfo.size(); i++) {
                MediaItem item = new MediaItem("", listInfo.get(i));
                items.add(item);
            }
        }

        // A new adapter is built each time, and its last argument is the same mode value just
        // stored (2 here).
        adapter = new MediaAdapter( getContext(), items, this, 2);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void showImages(){

        titleView.setText(R.string.ki);
        mode = 0;

        imageTab.setBackgroundResource(R.drawable.b0);
        videoTab.setBackgroundResource(R.drawable.ax);
        gifTab.setBackgroundResource(R.drawable.ax);

        ArrayList<String> listInfo = FileUtils.getFilesWithExtension(".jpg");

        if(listInfo != null){
            items.clear();
            for(int i = 0; i<listInfo.size(); i++) {
                MediaItem item = new MediaItem("", listInfo.get(i));
                items.add(item);
            }
        }

        // Mode 0 ties this adapter to the image branch of onItemClick.
        adapter = new MediaAdapter( getContext(), items, this, 0);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.i(TAG, "initRcvImageDownloaded: " + items);
    }

    public final void showVideos(){
        imageTab.setBackgroundResource(R.drawable.ax);
        videoTab.setBackgroundResource(R.drawable.b0);
        gifTab.setBackgroundResource(R.drawable.ax);
        titleView.setText(R.string.kl);
        mode = 1;
        ArrayList<String> listInfo = FileUtils.getFilesWithExtension(".mp4");

        if(listInfo != null){
            items.clear();
            for(int i = 0; i<listInfo.size(); i++) {
                MediaItem item = new MediaItem("", listInfo.get(i));
                items.add(item);
            }
        }

        // Mode 1 makes taps go through the video branch, which starts the thumbnail task first.
        adapter = new MediaAdapter( getContext(), items, this, 1);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void initViews(View view){

        loadingLayout = view.findViewById(R.id.ik);
        previewImage =  view.findViewById(R.id.hu);
        recyclerView = view.findViewById(R.id.bu);
        imageTab = view.findViewById(R.id.bj);
        emptyView = view.findViewById(R.id.j5);
        videoTab = view.findViewById(R.id.bk);
        gifTab = view.findViewById(R.id.bi);
        imageTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        gifTab.setOnClickListener(this);
        titleView = view.findViewById(R.id.bz);
        // Three columns per row in the media grid.
        GridLayoutManager manager = new GridLayoutManager(getContext() , 3);
        recyclerView.setLayoutManager(manager);

      // The empty view is shown only when all three file types have no files. Otherwise images win
      // over videos and videos over gifs: with 0 .jpg and 2 .mp4 files, showVideos runs.
      if(FileUtils.getFilesWithExtension(".jpg").size() == 0 && FileUtils.getFilesWithExtension(".mp4").size() == 0 && FileUtils.getFilesWithExtension(".gif").size() == 0){
            emptyView.setVisibility(View.VISIBLE);
      } else if ( FileUtils.getFilesWithExtension(".jpg").size() != 0){
            showImages();
            emptyView.setVisibility(View.GONE);
      } else if ( FileUtils.getFilesWithExtension(".mp4").size() != 0){
          showVideos();
          emptyView.setVisibility(View.GONE);
      } else if ( FileUtils.getFilesWithExtension(".gif").size() != 0){
          showGifs();
          emptyView.setVisibility(View.GONE);
      }

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj, container, false);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews needs the inflated layout, so it runs here rather than in onCreateView.
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        // The tab ids match the three views that initViews registered with this listener.
        if (v.getId() == R.id.bj) {
            showImages();

        } else if (v.getId() == R.id.bk) {
            showVideos();
        }
        else if (v.getId() == R.id.bi) {
            showGifs();
        }
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
    }
    @Override public void onResume() {
        super.onResume();
        // loadingLayout is null if the view was never created, so it is checked before use.
        if( loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
        }

    }
}
