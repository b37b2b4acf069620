package com.dalrezo.richads.networking.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.ShimmerFrameLayout;

/** The shimmering placeholder of the splash's ad slot: startShimmer/stopShimmer are the shimmer library's. */
public class ShinyFrameLayout extends ShimmerFrameLayout {
    public ShinyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
