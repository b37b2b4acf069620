/*
 * PagerAdapter that creates a plain ImageView for each page on demand. instantiateItem adds the
 * view to the pager and returns that view as the page key. isViewFromObject compares by identity,
 * and destroyItem removes that same view, so these three must stay in step.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import java.util.List;

import modules.core.wallpaper.model.MediaItem;

/** One full-screen page per image; each page loads the item's link. */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<MediaItem> items;
    private final Context context;

    public ImagePagerAdapter(List<MediaItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because the key returned by instantiateItem is the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sized to fill the pager, so center crop covers the whole page.
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide loads the item's path asynchronously; the page appears at once and shows the
        // placeholder until the image arrives.
        Glide.with(context).load(items.get(position).getPath())
                .placeholder(R.drawable.fu).error(R.drawable.gb).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropped views are not reused; the next visit to the page builds a new one.
        container.removeView((View) object);
    }
}
