package app.ui.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c.o.d.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions follow the order of addFragment calls. addFragment only appends and notifies nothing.
 */
public class FragmentTabAdapter extends p {
    public final SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();
    public final List<Fragment> fragments = new ArrayList<>();

    @Override
    public void b(ViewGroup container, int position, Object object) {
        // Keeps fragmentsByPosition limited to pages created in j and not yet passed here.
        fragmentsByPosition.remove(position);
        super.b(container, position, object);
    }

    public FragmentTabAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int e() {
        return fragments.size();
    }

    @Override
    public Object j(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.j(container, position);
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment u(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
