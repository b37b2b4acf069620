package com.appsflyer;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib; not served here):
 * tracking and deep-link calls are accepted and nothing is sent.
 */
public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public void startTracking(Application application, String devKey) {
    }

    public void sendDeepLinkData(Activity activity) {
    }
}
