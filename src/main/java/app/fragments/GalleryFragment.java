/*
 * Lists the device's image or video folders in a two-column grid and, on a tap, loads that
 * folder's file paths into static lists and opens OpenGalleryActivity. Every scan queries
 * MediaStore sorted by date added and walks the cursor from the last row back, so the newest rows
 * come first. Each scan skips rows whose file no longer exists and keeps one entry per folder name
 * or per path. tabPosition picks which scan and adapter the grid uses: onCreate loads folders
 * before onCreateView builds the first adapter, and each tab tap rescans, then rebuilds.
 * getInstance returns one shared fragment until onDestroy clears it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.OpenGalleryActivity;

import app.ui.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryFragment extends Fragment implements View.OnClickListener {
    /**
     * Index 0 is the folder name and index 1 the file path; the folder scans read columns by these
     * indexes.
     */
    public final String[] bucketProjection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
    /**
     * The per-folder scans only read index 1, the file path.
     */
    public final String[] displayProjection = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
    /**
     * bucketNames and bucketPaths are parallel: entry i names a folder and holds the path of its
     * newest existing file, both shown in grid cell i.
     */
    public List<String> bucketNames = new ArrayList<>();
    public List<String> bucketPaths = new ArrayList<>();
    /**
     * Static, so they outlive any one fragment instance; getPicsInBucket and getVideosInBucket
     * fill them just before OpenGalleryActivity is started.
     */
    public static List<String> imagePaths = new ArrayList<>();
    public static List<String> videoPaths = new ArrayList<>();
    public GalleryAdapter adapter;
    /**
     * 0 selects the image folders and 1 the video folders; onCreate, initViews and the tab taps
     * all branch on it.
     */
    public int tabPosition = 0;
    public RecyclerView recyclerView;
    public LinearLayout imageTab, videoTab;
    public static GalleryFragment instance;
    public static final String tag = GalleryFragment.class.getName();
    /**
     * Gets one false per path kept by the per-folder scans, so after a full scan its size equals
     * the list that scan filled; each of those scans clears it first.
     */
    public static List<Boolean> selections = new ArrayList<>();
    // The grid's one tap listener: each tab replaces it, so a tap opens one folder list only.
    public RecyclerItemTouchListener touchListener;

    public static GalleryFragment getInstance() {
        if (instance == null) {
            instance = new GalleryFragment();
        }
        return instance;
    }

    /**
     * Example, with rows sorted oldest first: Camera/a.jpg, Shots/b.png, Camera/c.jpg. Walking
     * back from the last row gives names [Camera, Shots] and paths [Camera/c.jpg, Shots/b.png], so
     * each folder is shown by its newest file.
     */
    public void getPicBuckets() {
        Cursor pictureBucketCursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketProjection, null, null, MediaStore.Images.Media.DATE_ADDED);

        int bucketCount = pictureBucketCursor.getCount();
        List<String> bucketNamesTemp = new ArrayList<>(bucketCount);
        List<String> bucketPathsTemp = new ArrayList<>(bucketCount);
        Set<String> resourceNamesSet = new HashSet<>();

        // moveToLast is false on an empty cursor, so no folders leaves both lists empty after the
        // swap below.
        if (pictureBucketCursor.moveToLast()) {
            do {
                // Returning here skips the swap, so an interrupted scan leaves the previous folder
                // lists in place.
                if (Thread.interrupted()) {
                    return;
                }
                String bucketName = pictureBucketCursor.getString(pictureBucketCursor.getColumnIndex(bucketProjection[0]));
                String bucketPath = pictureBucketCursor.getString(pictureBucketCursor.getColumnIndex(bucketProjection[1]));
                // MediaStore can still list files that were deleted; those rows are skipped and do
                // not make a folder appear.
                File file = new File(bucketPath);
                if (!file.exists()) {
                    continue;
                }
                // Only the first, newest row of a folder is kept, so its path becomes the folder's
                // cover.
                if (!resourceNamesSet.contains(bucketName)) {
                    bucketNamesTemp.add(bucketName);
                    bucketPathsTemp.add(bucketPath);
                    resourceNamesSet.add(bucketName);
                }
            } while (pictureBucketCursor.moveToPrevious());
        }

        pictureBucketCursor.close();
        // Results are gathered in temp lists and swapped in only after the whole cursor is read.
        bucketNames.clear();
        bucketPaths.clear();
        bucketNames.addAll(bucketNamesTemp);
        bucketPaths.addAll(bucketPathsTemp);

        Log.i(tag, "getPicBuckets: bucketNames " + bucketNames.size() + "\n" + bucketNames);
        Log.i(tag, "getPicBuckets: bitmapList " + bucketNames.size() + "\n" + bucketNames);

    }

    /**
     * The folder name is bound as a selection argument to "=?", so names containing quotes need no
     * escaping. Paths are deduplicated and stored newest first in the static imagePaths.
     */
    public void getPicsInBucket(String bucketName) {
        selections.clear();
        Cursor bucketCursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, displayProjection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}, MediaStore.Images.Media.DATE_ADDED);

        int bucketCount = bucketCursor.getCount();
        List<String> linkList = new ArrayList<>(bucketCount);
        Set<String> resourceNamesSet = new HashSet<>();
        if (bucketCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String imagePath = bucketCursor.getString(bucketCursor.getColumnIndex(displayProjection[1]));
                File file = new File(imagePath);
                if (!file.exists()) {
                    continue;
                }
                if (!resourceNamesSet.contains(imagePath)) {
                    linkList.add(imagePath);
                    resourceNamesSet.add(imagePath);
                    selections.add(false);
                }
            } while (bucketCursor.moveToPrevious());
        }
        bucketCursor.close();
            imagePaths.clear();
            imagePaths.addAll(linkList);
    }

    /**
     * Same walk as getPicBuckets over the video store. It also empties videoPaths, so no earlier
     * folder's videos remain until a video folder is tapped.
     */
    public void getVideoBuckets() {
        Cursor videoBucketCursor = getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketProjection, null, null, MediaStore.Video.Media.DATE_ADDED);

        int bucketCount = videoBucketCursor.getCount();
        List<String> bucketNamesTemp = new ArrayList<>(bucketCount);
        List<String> bucketPathsTemp = new ArrayList<>(bucketCount);
        Set<String> resourceNamesSet = new HashSet<>();

        if (videoBucketCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String bucketName = videoBucketCursor.getString(videoBucketCursor.getColumnIndex(bucketProjection[0]));
                String bucketPath = videoBucketCursor.getString(videoBucketCursor.getColumnIndex(bucketProjection[1]));
                File file = new File(bucketPath);
                if (!file.exists()) {
                    continue;
                }
                if (!resourceNamesSet.contains(bucketName)) {
                    bucketNamesTemp.add(bucketName);
                    bucketPathsTemp.add(bucketPath);
                    resourceNamesSet.add(bucketName);
                }
            } while (videoBucketCursor.moveToPrevious());
        }

        videoBucketCursor.close();
        bucketNames.clear();
        bucketPaths.clear();
        bucketNames.addAll(bucketNamesTemp);
        bucketPaths.addAll(bucketPathsTemp);
        videoPaths.clear();
    }

    /**
     * Mirrors getPicsInBucket for videos: newest first, existing files only, one entry per path,
     * with selections kept parallel to videoPaths.
     */
    public void getVideosInBucket(String bucketName) {
        selections.clear();
        Cursor bucketCursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, displayProjection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketName}, MediaStore.Video.Media.DATE_ADDED);

        int bucketCount = bucketCursor.getCount();
        List<String> linkList = new ArrayList<>(bucketCount);
        Set<String> resourceNamesSet = new HashSet<>();
        if (bucketCursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String imagePath = bucketCursor.getString(bucketCursor.getColumnIndex(displayProjection[1]));
                File file = new File(imagePath);
                if (!file.exists()) {
                    continue;
                }
                if (!resourceNamesSet.contains(imagePath)) {
                    linkList.add(imagePath);
                    resourceNamesSet.add(imagePath);
                    selections.add(false);
                }
            } while (bucketCursor.moveToPrevious());
        }
        bucketCursor.close();
        videoPaths.clear();
        videoPaths.addAll(linkList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.be, container, false);
        initViews(view);
        return view;
    }

    /**
     * Buckets are loaded here, before onCreateView, so the first adapter has data. tabPosition is
     * 0 on a new instance, and getInstance makes a new one once the last is destroyed.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clearing first means a scan that returns early on interrupt leaves empty lists, not
        // those from before.
        bucketPaths.clear();
        imagePaths.clear();
        bucketNames.clear();
        if (tabPosition == 0) {
            getPicBuckets();
        } else getVideoBuckets();
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.bx);
        imageTab = view.findViewById(R.id.bo);
        videoTab = view.findViewById(R.id.bp);
        imageTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        // A recreated view shows the tab whose folders onCreate or the last tap loaded.
        (tabPosition == 0 ? imageTab : videoTab).setBackgroundResource(R.drawable.b0);
        // The show methods below set their own grid manager, which replaces this one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (tabPosition == 0) {
            showImageBuckets();
        } else showVideoBuckets();
    }

    public final void showImageBuckets() {
        // The last argument is 0 for image folders; the video grid passes 1.
        adapter = new GalleryAdapter(bucketNames, bucketPaths, getContext(), 0);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener = new RecyclerItemTouchListener(getContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes bucketNames. The folder is scanned on this thread before
                // startActivity, so imagePaths is already filled when the new activity is
                // launched.
                String pathDir = bucketNames.get(position);
                getPicsInBucket(pathDir);
                Intent intent = new Intent(getActivity(), OpenGalleryActivity.class);
                // The video grid sends "Videos" under the same key.
                intent.putExtra("FROM", "Images");
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        adapter.notifyDataSetChanged();
    }

    public final void showVideoBuckets() {
        adapter = new GalleryAdapter(bucketNames, bucketPaths, getContext(), 1);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
        recyclerView.addOnItemTouchListener(touchListener = new RecyclerItemTouchListener(getContext(), recyclerView, new GalleryFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String pathDir = bucketNames.get(position);
                getVideosInBucket(pathDir);
                Intent intent = new Intent(getActivity(), OpenGalleryActivity.class);
                intent.putExtra("FROM", "Videos");
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each tab rescans before rebuilding, so the new adapter sees current folders. tabPosition
        // is stored as well, so a recreated view reopens this tab.
        if (v.getId() == R.id.bo) {
            getPicBuckets();
            tabPosition = 0;
            imageTab.setBackgroundResource(R.drawable.b0);
            videoTab.setBackgroundResource(R.drawable.ax);
            showImageBuckets();
        } else if (v.getId() == R.id.bp) {
            getVideoBuckets();
            imageTab.setBackgroundResource(R.drawable.ax);
            videoTab.setBackgroundResource(R.drawable.b0);
            tabPosition = 1;
            showVideoBuckets();
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onResume() {
        Log.i("TAG", "life_cycle:onResume_FragmentGallery");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i("TAG", "life_cycle:onDestroy_OpenActivity");
        super.onDestroy();
        instance = null;
    }

    // turns taps and long presses on grid children into item callbacks
    public static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        public OnItemClickListener listener;
        public GestureDetector gestureDetector;

        public RecyclerItemTouchListener(final Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true for the
            // up event of a tap, and that is when onInterceptTouchEvent fires onItemClick. Down,
            // scroll, fling and the up event after a long press report false, so they fire no
            // click.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The position comes from the child under the press. getChildAdapterPosition
                    // can return RecyclerView.NO_POSITION for a child whose adapter position is
                    // not known at that moment.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Returning false never claims the gesture, so the grid keeps scrolling and its
            // children still get the touch events.
            return false;
        }

        /**
         * Not reached, because onInterceptTouchEvent always returns false.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
