/*
 * Shows the 4D wallpaper fragment only after both storage permissions are granted. onCreate checks
 * them and either shows the fragment at once or requests them. The permission result callback then
 * shows the fragment, or shows a toast when any permission was denied.
 */
package com.obravia.libwallpaper.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.autowallpaper.livewallpaper.R;

import app.shared.core.helper.manager.Tracker;
import app.fragments.Wallpaper4DFragment;

public class FourDWallPaperActivity extends AppCompatActivity {
  public final void requestStoragePermissions() {
    // Asks again if either permission is missing.
    if ((checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")) !=
        PackageManager.PERMISSION_GRANTED ||
        ((checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")) !=
            PackageManager.PERMISSION_GRANTED)) {

      // Request code 101 must match the check in onRequestPermissionsResult, which is what shows
      // the fragment after a grant.
      requestPermissions(
          new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
    } else {
      showFragment();
    }
  }

  public final void showFragment() {
    FragmentTransaction transaction = this
        .getSupportFragmentManager()
        .beginTransaction();
    transaction.setCustomAnimations(R.anim.a_, R.anim.aa);
    // replace is used rather than add, so a repeated call swaps in a new fragment instead of
    // stacking one on top.
    transaction.replace(R.id.eb, new Wallpaper4DFragment());
    transaction.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.c_);
    requestStoragePermissions();
    Tracker.getInstance().track(3);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 101) {
      // An empty result, as on a cancelled request, skips the loop and still shows the fragment;
      // results for any code other than 101 also fall through to showFragment.
      for (int i = 0; i < permissions.length; i++)
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
          return;
        }
    }
    showFragment();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

}
