/*
 * RecyclerView that scrolls itself. start posts pollTask, which scrolls and reposts itself every
 * frame while running is true. Detaching from the window clears the flag and the pending post,
 * ending the loop.
 */
package com.obravia.libwallpaper.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that, once started, keeps scrolling itself a few pixels each frame. */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 16;
    /**
     * Scrolled on both axes; RecyclerView only moves along an axis its layout manager can scroll.
     * At one step per 16 ms this is about 120 px a second.
     */
    private static final int STEP_PX = 2;

    private boolean running;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Checking the flag before reposting lets a post already queued stop the loop.
            if (running) {
                scrollBy(STEP_PX, STEP_PX);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        // Removing any pending post first keeps repeated start calls from running two loops at
        // once.
        removeCallbacks(pollTask);
        postDelayed(pollTask, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before removal, so the loop stops even if a run is already under way.
        running = false;
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }
}
