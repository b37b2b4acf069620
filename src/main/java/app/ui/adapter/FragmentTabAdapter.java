/*
 * Feeds a fragment pager from a list filled through addFragment, where list order sets page order.
 * It also keeps a position-to-fragment map of the pages the pager has instantiated and not yet
 * destroyed.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    /**
     * Holds the instance the FragmentManager actually attached at each position, which can differ
     * from the entry in fragments once a fragment is found again by its tag.
     */
    public final SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();
    /**
     * Backs getItem and getCount, so the index in this list is the page position.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps fragmentsByPosition limited to pages created in instantiateItem and not yet passed here.
        fragmentsByPosition.remove(position);
        super.destroyItem(container, position, object);
    }

    public FragmentTabAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already known to the FragmentManager for this position
        // and calls getItem only when there is none.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * After the adapter is attached, a change in getCount is only picked up by the pager after
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
