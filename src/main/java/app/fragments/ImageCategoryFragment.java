/*
 * Builds a grid of 36 image categories and opens ListImageOnlineActivity for the tapped one. Each
 * tile shows one entry picked from that category's CategoryData entries array. onCreateView
 * inflates the layout and calls initViews, which finds the RecyclerView and calls setupRecycler.
 * That method fills imageItems through loadImageItems and binds a ThumbnailAdapter over the same
 * list. onItemClick routes the tapped position to openImageCategory, which sends the index and the
 * title stored at that position. getInstance hands out one static instance that onDestroy clears.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ThumbnailAdapter;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.ListImageOnlineActivity;

import lib.wallpaper.data.CategoryData;
import app.model.CategoryItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows 36 image categories in a two-column grid. Item position i is passed as INDEX_CATEGORY to
 * ListImageOnlineActivity, so imageItems order must follow entries00..35.
 */
public class ImageCategoryFragment extends Fragment implements ThumbnailAdapter.ThumbnailClickListener {

    /**
     * Set by getInstance and set back to null in onDestroy, so a later getInstance builds a new
     * fragment instead of returning a destroyed one.
     */
    public static ImageCategoryFragment instance;
    public RecyclerView recyclerView;
    public ThumbnailAdapter adapter;
    /**
     * Passed by reference to the adapter and only cleared and refilled in place by loadImageItems,
     * so the adapter keeps seeing the current contents.
     */
    public List<CategoryItem2> imageItems = new ArrayList<>();

    /**
     * Lazily creates one shared instance kept in a static field. Later calls return that same
     * fragment until it is destroyed.
     */
    public static ImageCategoryFragment getInstance() {
        if (instance == null) {
            instance = new ImageCategoryFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public ImageCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * initViews has to run on the freshly inflated view, because it looks up the RecyclerView in
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bf, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // Each case k passes k unchanged to openImageCategory; positions without a case do
        // nothing.
        switch (position) {
            case 0:
                openImageCategory(0);
                break;
            case 1:
                openImageCategory(1);
                break;
            case 2:
                openImageCategory(2);
                break;
            case 3:
                openImageCategory(3);
                break;
            case 4:
                openImageCategory(4);
                break;
            case 5:
                openImageCategory(5);
                break;
            case 6:
                openImageCategory(6);
                break;
            case 7:
                openImageCategory(7);
                break;
            case 8:
                openImageCategory(8);
                break;
            case 9:
                openImageCategory(9);
                break;
            case 10:
                openImageCategory(10);
                break;
            case 11:
                openImageCategory(11);
                break;
            case 12:
                openImageCategory(12);
                break;
            case 13:
                openImageCategory(13);
                break;
            case 14:
                openImageCategory(14);
                break;
            case 15:
                openImageCategory(15);
                break;
            case 16:
                openImageCategory(16);
                break;
            case 17:
                openImageCategory(17);
                break;
            case 18:
                openImageCategory(18);
                break;
            case 19:
                openImageCategory(19);
                break;
            case 20:
                openImageCategory(20);
                break;
            case 21:
                openImageCategory(21);
                break;
            case 22:
                openImageCategory(22);
                break;
            case 23:
                openImageCategory(23);
                break;
            case 24:
                openImageCategory(24);
                break;
            case 25:
                openImageCategory(25);
                break;
            case 26:
                openImageCategory(26);
                break;
            case 27:
                openImageCategory(27);
                break;
            case 28:
                openImageCategory(28);
                break;
            case 29:
                openImageCategory(29);
                break;
            case 30:
                openImageCategory(30);
                break;
            case 31:
                openImageCategory(31);
                break;
            case 32:
                openImageCategory(32);
                break;
            case 33:
                openImageCategory(33);
                break;
            case 34:
                openImageCategory(34);
                break;
            case 35:
                openImageCategory(35);
                break;
            case 36:
                openImageCategory(36);
                break;
        }

    }


    /**
     * The RecyclerView must be found before setupRecycler, which sets its layout manager and
     * adapter.
     */
    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.bw);
        setupRecycler();
    }

    public final void setupRecycler() {
        // Filling the list first lets the adapter start with all 36 items. If loading fails before
        // its clear, imageItems keeps its earlier contents, which is empty on the first load.
        loadImageItems();
        if (imageItems != null) {
            // Two columns, so 36 categories take 18 rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new ThumbnailAdapter(imageItems, getContext(), this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getContext(), "listImage Null!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * INDEX_CATEGORY carries the grid position and TITLE_CATEGORY the title at that position. The
     * position must be below imageItems.size(), or get throws IndexOutOfBoundsException before the
     * activity starts.
     */
    public final void openImageCategory(int position) {
        Intent intent = new Intent(getActivity(), ListImageOnlineActivity.class);
        intent.putExtra("INDEX_CATEGORY", position);
        intent.putExtra("TITLE_CATEGORY", imageItems.get(position).getTitle());
        startActivity(intent);
    }


    /**
     * Builds 36 resolved links and 36 titles, then pairs them by index. Each item gets its title
     * as both first and second constructor argument and the link as the third. Any exception is
     * caught and printed; since the clear comes only after both lists are built, a failure while
     * building them leaves imageItems unchanged.
     */
    public final void loadImageItems() {
        try {
            // one random entry from each category list
            Random r = new Random();

            // nextInt(30) + 0 gives 0 to 29. A draw of 12, for instance, makes every tile use
            // element 12 of its array, so all 36 tiles change together on each load.
            int minimum = 0;
            int maximum = 30;
            // Yields 0 to 29, and the same index is used for every category, so each
            // entries array needs at least 30 entries.
            int numberRandom = r.nextInt(maximum - minimum) + minimum;

            ArrayList<String> listImage = new ArrayList<>();
            ArrayList<String> listTitle = new ArrayList<>();
            // resolveLink turns each picked entry into the image shown on tile i; the trailing
            // numbers are the category indices.
            listImage.add(CategoryData.resolveLink(CategoryData.entries00[numberRandom])); //0
            listImage.add(CategoryData.resolveLink(CategoryData.entries01[numberRandom])); //1
            listImage.add(CategoryData.resolveLink(CategoryData.entries02[numberRandom])); //2
            listImage.add(CategoryData.resolveLink(CategoryData.entries03[numberRandom])); //3
            listImage.add(CategoryData.resolveLink(CategoryData.entries04[numberRandom])); //4
            listImage.add(CategoryData.resolveLink(CategoryData.entries05[numberRandom])); //5
            listImage.add(CategoryData.resolveLink(CategoryData.entries06[numberRandom])); //6
            listImage.add(CategoryData.resolveLink(CategoryData.entries07[numberRandom])); //7
            listImage.add(CategoryData.resolveLink(CategoryData.entries08[numberRandom])); //8
            listImage.add(CategoryData.resolveLink(CategoryData.entries09[numberRandom])); //9
            listImage.add(CategoryData.resolveLink(CategoryData.entries10[numberRandom])); //10
            listImage.add(CategoryData.resolveLink(CategoryData.entries11[numberRandom])); //11
            listImage.add(CategoryData.resolveLink(CategoryData.entries12[numberRandom])); //12
            listImage.add(CategoryData.resolveLink(CategoryData.entries13[numberRandom])); //13
            listImage.add(CategoryData.resolveLink(CategoryData.entries14[numberRandom])); //14
            listImage.add(CategoryData.resolveLink(CategoryData.entries15[numberRandom])); //15
            listImage.add(CategoryData.resolveLink(CategoryData.entries16[numberRandom])); //16
            listImage.add(CategoryData.resolveLink(CategoryData.entries17[numberRandom])); //17
            listImage.add(CategoryData.resolveLink(CategoryData.entries18[numberRandom])); //18
            listImage.add(CategoryData.resolveLink(CategoryData.entries19[numberRandom])); //19
            listImage.add(CategoryData.resolveLink(CategoryData.entries20[numberRandom])); //20
            listImage.add(CategoryData.resolveLink(CategoryData.entries21[numberRandom])); //21
            listImage.add(CategoryData.resolveLink(CategoryData.entries22[numberRandom])); //22
            listImage.add(CategoryData.resolveLink(CategoryData.entries23[numberRandom])); //23
            listImage.add(CategoryData.resolveLink(CategoryData.entries24[numberRandom])); //24
            listImage.add(CategoryData.resolveLink(CategoryData.entries25[numberRandom])); //25
            listImage.add(CategoryData.resolveLink(CategoryData.entries26[numberRandom])); //26
            listImage.add(CategoryData.resolveLink(CategoryData.entries27[numberRandom])); //27
            listImage.add(CategoryData.resolveLink(CategoryData.entries28[numberRandom])); //28
            listImage.add(CategoryData.resolveLink(CategoryData.entries29[numberRandom])); //29
            listImage.add(CategoryData.resolveLink(CategoryData.entries30[numberRandom])); //30
            listImage.add(CategoryData.resolveLink(CategoryData.entries31[numberRandom])); //31
            listImage.add(CategoryData.resolveLink(CategoryData.entries32[numberRandom])); //32
            listImage.add(CategoryData.resolveLink(CategoryData.entries33[numberRandom])); //33
            listImage.add(CategoryData.resolveLink(CategoryData.entries34[numberRandom])); //34
            listImage.add(CategoryData.resolveLink(CategoryData.entries35[numberRandom])); //35

            // Titles are listed in category order, not resource-name order. Title i must stay
            // paired with entries array i.
            listTitle.add(getString(R.string.jf));
            listTitle.add(getString(R.string.k6));
            listTitle.add(getString(R.string.jo));
            listTitle.add(getString(R.string.kc));
            listTitle.add(getString(R.string.kb));
            listTitle.add(getString(R.string.jj));
            listTitle.add(getString(R.string.jl));
            listTitle.add(getString(R.string.k1));
            listTitle.add(getString(R.string.jw));
            listTitle.add(getString(R.string.k4));
            listTitle.add(getString(R.string.k0));
            listTitle.add(getString(R.string.k8));
            listTitle.add(getString(R.string.jm));
            listTitle.add(getString(R.string.je));
            listTitle.add(getString(R.string.jn));
            listTitle.add(getString(R.string.k3));
            listTitle.add(getString(R.string.jk));
            listTitle.add(getString(R.string.jq));
            listTitle.add(getString(R.string.ka));
            listTitle.add(getString(R.string.jh));
            listTitle.add(getString(R.string.k7));
            listTitle.add(getString(R.string.ju));
            listTitle.add(getString(R.string.k2));
            listTitle.add(getString(R.string.jp));
            listTitle.add(getString(R.string.k5));
            listTitle.add(getString(R.string.k_));
            listTitle.add(getString(R.string.ji));
            listTitle.add(getString(R.string.jg));
            listTitle.add(getString(R.string.jz));
            listTitle.add(getString(R.string.jr));
            listTitle.add(getString(R.string.jy));
            listTitle.add(getString(R.string.jt));
            listTitle.add(getString(R.string.js));
            listTitle.add(getString(R.string.jv));
            listTitle.add(getString(R.string.jx));
            listTitle.add(getString(R.string.k9));

            imageItems.clear();
            // The loop bound is the title count, 36, so listImage must also hold at least 36
            // entries, one per entries array.
            for (int i = 0; i < listTitle.size(); i++) {
                CategoryItem2 category = new CategoryItem2(
                        listTitle.get(i),
                        listTitle.get(i),
                        listImage.get(i));

                imageItems.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
