/*
 * Builds one page per DoubleWallItem. Each page loads the item's two images and a background
 * bitmap, then starts a pair of animations that restart each other and swap which image, overlay
 * and info views show. The page's time and date text is set once, when the page is built. A tap on
 * the clickable view hands the page's item to the listener. Pages are plain views that are added
 * to and removed from the container, and the view itself is the page key.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.autowallpaper.livewallpaper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lib.wallpaper.ui.model.DoubleWallItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class LockScreenPagerAdapter extends PagerAdapter {
    /**
     * Overwritten every time a page is built, so it holds the time of the most recently
     * instantiated page, not of the page on screen.
     */
    public String strHour;
    public String strDate;
    public Context context;
    /**
     * May be null; getCount then reports zero pages.
     */
    public List<DoubleWallItem> items;
    public DoubleWallClickListener listener;

    public LockScreenPagerAdapter(Context context, List<DoubleWallItem> items, DoubleWallClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public interface DoubleWallClickListener {
        void onDoubleWallClick(DoubleWallItem item);
    }


    /**
     * A page's key object is the root view returned from instantiateItem, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView done in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with attachToRoot false because the view is added to the container by hand at
        // the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.cd, container, false);
        final ImageView firstImage = view.findViewById(R.id.gw);
        final ImageView secondImage = view.findViewById(R.id.gx);
        final ImageView overlay = view.findViewById(R.id.i4);
        final RelativeLayout backgroundLayout = view.findViewById(R.id.my);
        TextView clickable = view.findViewById(R.id.cq);
        final TextView timeText = view.findViewById(R.id.ro);
        final TextView dateText = view.findViewById(R.id.rd);
        final LinearLayout infoLayout = view.findViewById(R.id.j4);

        try {
            // The item is captured once here, and every listener below uses it.
            final DoubleWallItem item = items.get(position);

            // The two image views are crossed: secondImage gets getFirstImage and firstImage gets
            // getSecondImage.
            Glide.with(context).load(item.getFirstImage()).into(secondImage);
            Glide.with(context).load(item.getSecondImage()).into(firstImage);

            // The first image is also decoded as a bitmap and set as the layout background when it
            // arrives; onLoadCleared leaves the background as it is.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(item.getFirstImage());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    backgroundLayout.setBackground(new BitmapDrawable(context.getResources(), resource));
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

            // Fades the background in over 500 ms, and its listener switches the views at the
            // start and at the end of the fade.
            final Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setInterpolator(new DecelerateInterpolator());
            animation1.setDuration(500);
            backgroundLayout.startAnimation(animation1);

            // Starts on firstImage 2000 ms after it is launched and then runs for 1000 ms, so one
            // full cycle takes 500 + 2000 + 1000 = 3500 ms.
            final Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.m);
            animation2.setInterpolator(new AccelerateInterpolator());
            animation2.setStartOffset(2000);
            animation2.setDuration(1000);

            // The two animations restart each other, alternating both images
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // During the fade, the overlay and time are hidden, the info layout is shown,
                    // and firstImage is set to the second image.
                    overlay.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.GONE);
                    Glide.with(context).load(item.getSecondImage()).into(firstImage);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the fade ends, firstImage gets the first image before animation2 starts
                    // on it, and the overlay and time take the place of the info layout.
                    Glide.with(context).load(item.getFirstImage()).into(firstImage);
                    firstImage.startAnimation(animation2);
                    overlay.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.GONE);
                    timeText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // From the first animation2 onward, the background is set to the second
                    // image's bitmap, and nothing here sets it back to the first image.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(item.getSecondImage());
                    requestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            backgroundLayout.setBackground(new BitmapDrawable(context.getResources(), resource));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting animation1 closes the loop, and its start listener resets the
                    // views for the next cycle.
                    backgroundLayout.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Both patterns use the default locale: "HH:mm" gives a 24-hour time such as 21:07,
            // and "E, dd MMM" gives a short weekday, a two-digit day and a short month.
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdfDate = new SimpleDateFormat("E, dd MMM");
            Date date = new Date();
            strHour = sdfHour.format(date);
            strDate = sdfDate.format(date);

            timeText.setText(strHour);
            dateText.setText(strDate);

            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler captures this page's position and item. The listener must be
                    // non-null, since the call below is outside the try.
                    Log.i("TAG", "onCallBackClickItemDoubleWall:  = " + position);
                    listener.onDoubleWallClick(item);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The view is added outside the try, so a page whose binding threw is still attached and
        // returned; destroyItem removes it.
        container.addView(view);
        return view;
    }
}
