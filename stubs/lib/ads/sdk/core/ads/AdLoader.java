package lib.ads.sdk.core.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's ad loader (lib.ads.sdk.core.ads.AdLoader; its network part can't be
 * had): no ad is ever served, so a load request finishes with nothing and calls no one back.
 */
public class AdLoader {
    private static AdLoader instance;

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) instance = new AdLoader();
        return instance;
    }

    public void load(Object listener) {
    }
}
