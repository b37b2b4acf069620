/*
 * Shows wallpapers read from the asset list "data4D2.txt" in a three-column grid and opens
 * Detail4dActivity on a tap. initViews binds the adapter to the wallpapers list first, then
 * refills that list from AssetLoader and notifies the adapter. openDetail passes the whole list
 * plus the tapped position.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.Detail4dActivity;

import wallpaper4d.adapter.ImageAdapter;
import wallpaper4d.model.ImageItem;
import wallpaper4d.utils.AssetLoader;

import java.util.ArrayList;

public class Wallpaper4DFragment extends Fragment implements View.OnClickListener, ImageAdapter.ImageItemClickListener {
    public static final String TAG = Wallpaper4DFragment.class.getName();

    public RecyclerView recyclerView;


    public ArrayList<ImageItem> wallpapers = new ArrayList<>();

    public AssetLoader assetLoader;

    public ImageAdapter adapter;

    public static Wallpaper4DFragment instance;

    public static Wallpaper4DFragment getInstance() {

        if (instance == null) {
            instance = new Wallpaper4DFragment();
        }
        return instance;
    }

    @Override
    public void onItemClick(int position) {
        openDetail(position);
    }

    public Wallpaper4DFragment() {}

    public final void initViews(View v) {
        recyclerView = v.findViewById(R.id.mb);
        GridLayoutManager manager = new GridLayoutManager(getActivity() , 3);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the wallpapers list before it is loaded; the list is refilled in place
        // below, and notifyDataSetChanged redraws the grid.
        adapter = new ImageAdapter(wallpapers, getActivity(), this);
        recyclerView.setAdapter(adapter);
        assetLoader = new AssetLoader(getActivity());
        // Clearing first keeps entries from being duplicated if initViews runs again for a
        // recreated view.
        wallpapers.clear();
        wallpapers.addAll(assetLoader.loadItems("data4D2.txt"));
        adapter.notifyDataSetChanged();
        Log.i(TAG,"initViews: "+ wallpapers.size() + "\n" + wallpapers  );
        v.findViewById(R.id.iv).setOnClickListener(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ca, container, false);
        initViews(view);
        return view;
    }



    public final void openDetail(int position) {
        try{
            Intent intent = new Intent(getActivity(), Detail4dActivity.class);
            // The full list goes to the detail activity along with the position, so it can start
            // at the tapped item; any exception while building or starting the intent is caught
            // and printed.
            intent.putExtra("data_image", wallpapers);
            Log.i(TAG, "startWallPaperListAct: " + wallpapers );
            intent.putExtra("position_image", position);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override public void onClick(View v) {
        // The click listener set on R.id.iv in initViews triggers the host activity's back
        // handling.
        if (v.getId() == R.id.iv) {
            getActivity().onBackPressed();
        }
    }


}
