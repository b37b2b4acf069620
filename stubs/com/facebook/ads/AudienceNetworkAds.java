package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds; not served here):
 * initialize only marks the SDK as initialized; no ad network is reached.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        // Set at once, where the real SDK initializes asynchronously.
        initialized = true;
    }
}
