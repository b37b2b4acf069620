/*
 * Fills in the three navigation hooks of the ScreenWellcome base screen: a web page in
 * WebViewActivity, the main screen, or onboarding. The last two finish the splash so Back cannot
 * return to it.
 */
package com.obravia.libwallpaper.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.dalrezo.richads.networking.basesdk.app.ScreenWellcome;
import com.obravia.libwallpaper.tutorial.ScaleLayoutActivity;

public class SplashActivity extends ScreenWellcome {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openWebPage(String keyUrl, String url) {
        Intent intent = new Intent(this.getBaseContext(), WebViewActivity.class);
        // keyUrl becomes the extra name, and WebViewActivity reads only the LOAD_WEB_SERVICE
        // extra.
        intent.putExtra(keyUrl, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void openSplash() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        SplashActivity.this.finish();
    }

    @Override
    public void openOnboarding() {
        startActivity(new Intent(getBaseContext(), ScaleLayoutActivity.class));
        SplashActivity.this.finish();
    }
}
