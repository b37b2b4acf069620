/*
 * Builds a grid of eight GIF categories and opens ListGifOnlineActivity for the tapped one. Each
 * tile shows one entry picked from that category's CategoryData array. onCreateView inflates the
 * layout and calls setupRecycler, which registers downloadReceiver, fills gifItems through
 * loadGifItems and binds a ThumbnailAdapter over that same list, so later in-place changes to
 * gifItems appear once the adapter is notified. onItemClick routes a grid position to
 * openGifCategory, which reads the title from gifItems at that position. onDestroy unregisters the
 * receiver and clears the static instance handed out by getInstance, and LoadDownloadedGifsTask
 * can swap gifItems for GIF files found on disk.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.AppDataProgress;
import com.obravia.libwallpaper.activitys.ListGifOnlineActivity;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverFavorite;
import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;

import app.ui.adapter.ThumbnailAdapter;

import lib.wallpaper.data.CategoryData;
import app.model.CategoryItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * Shows eight GIF categories in a two-column grid. List position i is the category index handed to
 * ListGifOnlineActivity, so gifItems order must match the categoryGifs0..7 order.
 */
public class GifCategoryFragment extends Fragment implements View.OnClickListener, ThumbnailAdapter.ThumbnailClickListener {
    public static final String TAG = GifCategoryFragment.class.getName();
    /**
     * Computed once when the class is initialized from the platform data directory, the package
     * name reported by AppDataProgress and a Wallpapers folder, giving a path of the form
     * /data/data/<package>/Wallpapers/ with a trailing slash. LoadDownloadedGifsTask lists this
     * folder.
     */
    public static final String downloadDir = Environment.getDataDirectory().getPath() + "/data/" + AppDataProgress.getInstance().getPackageName() + "/Wallpapers/";

    /**
     * Set by getInstance and set back to null in onDestroy, so a getInstance call after
     * destruction builds a fresh fragment.
     */
    public static GifCategoryFragment instance;
    public RecyclerView recyclerView;
    /**
     * Created in setupRecycler over gifItems itself; LoadDownloadedGifsTask calls
     * notifyDataSetChanged on it, so that task may only finish after the view has been created.
     */
    public ThumbnailAdapter adapter;

    /**
     * Each broadcast matching BroadcastReceiverUpdateVideo.ACTION is only logged, after the base
     * class has handled it: the eight categories stay as they are.
     */
    public BroadcastReceiverFavorite downloadReceiver = new BroadcastReceiverFavorite() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.v("broadcast", "broad cast ");
        }
    };
    /**
     * Handed by reference to the adapter and only ever refilled in place with clear and add, never
     * reassigned, so the adapter always reads the current contents.
     */
    public ArrayList<CategoryItem2> gifItems = new ArrayList<>();

    /**
     * Lazily creates one shared instance kept in a static field. Later calls return that same
     * fragment until it is destroyed.
     */
    public static GifCategoryFragment getInstance() {
        if (instance == null) {
            instance = new GifCategoryFragment();
        }
        return instance;
    }

    public GifCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * setupRecycler needs the inflated view to find the RecyclerView, so it runs here before the
     * view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bg, container, false);
        setupRecycler(view);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // Positions 0 to 7 pass through unchanged as category indices; any other position falls
        // through the switch and nothing happens.
        switch (position) {
            case 0:
                openGifCategory(0);
                break;
            case 1:
                openGifCategory(1);
                break;
            case 2:
                openGifCategory(2);
                break;
            case 3:
                openGifCategory(3);
                break;
            case 4:
                openGifCategory(4);
                break;
            case 5:
                openGifCategory(5);
                break;
            case 6:
                openGifCategory(6);
                break;
            case 7:
                openGifCategory(7);
                break;
        }
    }


    /**
     * The position must be below gifItems.size(), or get throws IndexOutOfBoundsException before
     * the activity starts.
     */
    public final void openGifCategory(int position) {
        Intent intent = new Intent(getActivity(), ListGifOnlineActivity.class);
        intent.putExtra("INDEX_CATEGORY_GIF", position);
        intent.putExtra("TITLE_CATEGORY_GIF", gifItems.get(position).getTitle());
        startActivity(intent);
    }

    public final void setupRecycler(View view) {
        // Pairs with the unregister in onDestroy; the filter lets only
        // BroadcastReceiverUpdateVideo.ACTION reach downloadReceiver.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(BroadcastReceiverUpdateVideo.ACTION));
        recyclerView = view.findViewById(R.id.me);
        // gifItems is filled before the adapter is built, so the first layout already holds all
        // eight items.
        loadGifItems();
        Log.i(TAG, "list = " + gifItems.size() + "\n list : " + gifItems);
        // Two columns, so eight categories take four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ThumbnailAdapter(gifItems, getActivity(), this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds three parallel lists (links, thumbnails, titles) and zips them by index into
     * gifItems. Any exception, for example from an array shorter than ten entries or getString on
     * a detached fragment, is caught and printed. Because the clear comes only after all three
     * lists are built, a failure before that point leaves gifItems as it was.
     */
    public final void loadGifItems() {
        try {
            // one random entry from each category list
            Random r = new Random();

            // nextInt(10) + 0 gives the index. For example, a draw of 7 makes all eight tiles use
            // element 7 of their arrays, so the whole grid changes together on each load.
            int minimum = 0;
            int maximum = 10;
            // Yields 0 to 9, and the same index is used for every category, so each categoryGifs
            // array needs at least 10 entries.
            int numberRandom = r.nextInt(maximum - minimum) + minimum;

            ArrayList<String> listLink = new ArrayList<>();
            ArrayList<String> listNameCategoryGif = new ArrayList<>();
            ArrayList<String> listThumb = new ArrayList<>();
            // getVideoLink turns each picked entry into the link stored as the item's first
            // constructor argument; list index i is category i.
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs0[numberRandom])); //0
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs1[numberRandom])); //1
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs2[numberRandom])); //2
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs3[numberRandom]));//3
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs4[numberRandom]));//4
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs5[numberRandom]));//5
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs6[numberRandom]));//6
            listLink.add(CategoryData.getVideoLink(CategoryData.categoryGifs7[numberRandom])); //7

            // The same picked entry per category goes through getGifThumb, so link i and thumbnail
            // i always come from one entry.
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs0[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs1[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs2[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs3[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs4[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs5[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs6[numberRandom]));
            listThumb.add(CategoryData.getGifThumb(CategoryData.categoryGifs7[numberRandom]));

            // Title order must follow categoryGifs0..7 so that title i stays paired with link i
            // and thumbnail i.
            listNameCategoryGif.add(getString(R.string.ag));
            listNameCategoryGif.add(getString(R.string.jx));
            listNameCategoryGif.add(getString(R.string.ah));
            listNameCategoryGif.add(getString(R.string.aj));
            listNameCategoryGif.add(getString(R.string.al));
            listNameCategoryGif.add(getString(R.string.am));
            listNameCategoryGif.add(getString(R.string.an));
            listNameCategoryGif.add(getString(R.string.ai));

            Log.i(TAG, "listThumb = " + listThumb.size() + "\n list : " + listThumb);
            Log.i(TAG, "listLink = " + listLink.size() + "\n list : " + listLink);
            gifItems.clear();
            // The loop bound is the title count, eight, so the link and thumbnail lists must hold
            // at least eight entries; the constructor takes link, title, thumbnail in that order.
            for (int i = 0; i < listNameCategoryGif.size(); i++) {
                CategoryItem2 category = new CategoryItem2(
                        listLink.get(i),
                        listNameCategoryGif.get(i),
                        listThumb.get(i));

                gifItems.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in setupRecycler so the host activity stops delivering
        // broadcasts to this fragment; getActivity must still return the host at this point.
        getActivity().unregisterReceiver(downloadReceiver);
        instance = null;
    }

    @Override
    public void onClick(View view) {
        // Only the view with id R.id.gy is handled, forwarding a back press to the host activity;
        // other ids are ignored.
        switch (view.getId()) {
            case R.id.gy:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Replaces gifItems with the downloaded GIF files found in downloadDir. The scan fills its own
     * list; gifItems, which the adapter reads, changes only on the main thread.
     */
    public class LoadDownloadedGifsTask extends AsyncTask<Void, Void, String> {
        // The scan's own list; it stays null where gifItems is to be left as it is.
        public ArrayList<CategoryItem2> found;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and only fills found, never touching gifItems. It returns
         * "null" when the folder exists but cannot be listed, "OK" when it is empty, and null
         * otherwise; onPostExecute ignores this value and checks found instead. If the folder does
         * not exist, found stays null.
         */
        @Override
        public String doInBackground(Void... params) {

            File dir = new File(downloadDir);
            File[] arrFile = dir.listFiles();
            if (dir.exists()) {
                if (arrFile == null) return "null";
                int size = arrFile.length;
                if (size <= 0) {
                    Log.d("sizearrList", "0");
                    return "OK";
                }
                Log.d("sizearrList", "2");
                found = new ArrayList<>();

                // newest files first
                Arrays.sort(arrFile, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Orders by lastModified, descending. Explicit comparisons keep the sign
                        // correct without turning a long difference into an int. Files modified at
                        // 200 and 100 sort with 200 first.
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (File file : arrFile) {
                    if (!file.isDirectory()) {
                        String uri = file.getPath();
                        String name = file.getName();
                        // Keeps a file only if its name contains both "download" and ".gif"
                        // anywhere, so "download_1.gif" passes and "cat.gif" does not. The full
                        // path becomes the first constructor argument, with empty title and
                        // thumbnail.
                        if (name.contains("download") && name.contains(".gif")) {
                            found.add(new CategoryItem2(uri, "", ""));
                        }
                    } else
                        Log.d("myLog", "Do not add");
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (found != null) {
                gifItems.clear();
                gifItems.addAll(found);
                adapter.notifyDataSetChanged();
            }
            Log.e("arrList", "" + gifItems.size());
        }
    }
}
