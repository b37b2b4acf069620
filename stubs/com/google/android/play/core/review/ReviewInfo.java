/* Stand-in for Play Core's ReviewInfo (com.google.android.play:core, not served here): a review request's ticket. */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
