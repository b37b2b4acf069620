/*
 * Stand-in for Play Core's ReviewManager (com.google.android.play:core, not served here). Without
 * the Play Store the request succeeds and the review flow completes showing nothing, as Play does
 * when it decides not to show the review dialog.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
