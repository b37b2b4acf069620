/*
 * Fills the about screen: the name comes from the app_name string, and the version from the
 * installed package's versionName, formatted through the about_version string.
 */
package com.obravia.libwallpaper.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.autowallpaper.livewallpaper.R;

/** Shows the app's name and version. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_screen);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        String version;
        try {
            // Looks up this app's own package. A failure there is treated as impossible and
            // rethrown unchecked, which crashes the screen.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
