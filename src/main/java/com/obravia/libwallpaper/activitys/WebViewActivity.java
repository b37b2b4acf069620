/*
 * Shows one of two bundled HTML pages, pol.html or tos.html, with a matching title. The page is
 * chosen by the LOAD_WEB_SERVICE intent extra, and the close button finishes the activity.
 */
package com.obravia.libwallpaper.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.base.activity.BaseActivity;

import app.shared.core.helper.manager.Tracker;

public class WebViewActivity extends BaseActivity {
    public WebView  webView;
    public TextView titleView;


    @Override public int getLayoutId()
    {
        return R.layout.ah;
    }

    @Override public void initView()
    {
        webView = findViewById(R.id.sg);
        findViewAndSetClick(R.id.se, this);
        titleView = findViewById(R.id.sf);
        loadLegalPage();
        Tracker.getInstance().track(3);
    }

    /**
     * Only the two exact asset URLs are recognized. Any other value loads nothing and leaves the
     * title unset. A missing extra makes equals throw, and the catch swallows it, leaving a blank
     * page.
     */
    public final void loadLegalPage() {
        try {
            String keyloadService = getIntent().getStringExtra("LOAD_WEB_SERVICE");
            if (keyloadService.equals("file:///android_asset/pol.html")) {
                titleView.setText(R.string.iu);
                webView.loadUrl("file:///android_asset/pol.html");
                webView.loadUrl(keyloadService);
            } else if (keyloadService.equals("file:///android_asset/tos.html")) {
                titleView.setText(R.string.jb);
                webView.loadUrl("file:///android_asset/tos.html");
                webView.loadUrl(keyloadService);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onClick(View v)
    {
        if (v.getId() == R.id.se)
            finish();
    }
}
