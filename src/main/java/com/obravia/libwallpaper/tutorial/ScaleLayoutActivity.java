/*
 * Runs a three-page swipe pager. Each page is inflated from one layout and filled from three
 * resource arrays read at the same index. A single button either advances the pager or, on the
 * last page, ends onboarding. A page-change listener, plus one call at startup, keeps the button's
 * label in step with the current page.
 */
package com.obravia.libwallpaper.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.MainActivity;

import lib.core.wallpaper.prefs.SettingsPrefs;

/**
 * Onboarding, shown on the first run: a few pages, then Start hands on to MainActivity and marks
 * onboarding as done (PREFS_SPLASH, read by the splash), so later runs go straight to MainActivity.
 */
public class ScaleLayoutActivity extends AppCompatActivity {
    /**
     * IMAGES, TITLES and TEXTS are read at the same position, and the page count comes from
     * TITLES. The other two arrays must therefore be at least as long, or instantiateItem throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] IMAGES = {R.drawable.onboarding_page1, R.drawable.onboarding_page2, R.drawable.onboarding_page3};
    private static final int[] TITLES = {R.string.onboarding_title_1, R.string.onboarding_title_2, R.string.onboarding_title_3};
    private static final int[] TEXTS = {R.string.onboarding_text_1, R.string.onboarding_text_2, R.string.onboarding_text_3};

    private ViewPager pager;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_layout);
        pager = findViewById(R.id.onboarding_pager);
        nextButton = findViewById(R.id.onboarding_next);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as the key, so an identity
                // comparison is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false, so inflate returns the page rather than the container.
                // The page is added to the container explicitly below, which matches the
                // removeView in destroyItem.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.onboarding_page, container, false);
                ((ImageView) page.findViewById(R.id.onboarding_image)).setImageResource(IMAGES[position]);
                ((TextView) page.findViewById(R.id.onboarding_title)).setText(TITLES[position]);
                ((TextView) page.findViewById(R.id.onboarding_text)).setText(TEXTS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Both swipes and setCurrentItem end here, so the label follows every page change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three titles, pressing on index 1 moves to index 2. On index 2, next is 3,
                // which is not below 3, so onboarding ends.
                int next = pager.getCurrentItem() + 1;
                if (next < TITLES.length) {
                    pager.setCurrentItem(next);
                } else {
                    openMain();
                }
            }
        });
        // The listener reports only later selections, so the label for the first page is set here.
        updateButton();
    }

    private void updateButton() {
        boolean last = pager.getCurrentItem() == TITLES.length - 1;
        nextButton.setText(last ? R.string.onboarding_start : R.string.onboarding_next);
    }

    private void openMain() {
        // The flag is written before the activity switch, and SettingsPrefs.init must already have
        // run or this throws NullPointerException. finish() removes onboarding from the back
        // stack, so Back from MainActivity does not return here.
        SettingsPrefs.setBoolean("PREFS_SPLASH", true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
