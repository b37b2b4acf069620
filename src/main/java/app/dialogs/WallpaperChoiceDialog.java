/*
 * Non-cancelable dialog with two choices for the auto wallpaper: R.id.cw stores true and R.id.cs
 * stores false under IS_CHOOSE_AUTO_WALLPAPER_RANDOM in SettingsPrefs, and each then closes the
 * dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.autowallpaper.livewallpaper.R;

import lib.core.wallpaper.prefs.SettingsPrefs;

public class WallpaperChoiceDialog extends Dialog implements View.OnClickListener {

    public WallpaperChoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ba);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.cw).setOnClickListener(this);
        findViewById(R.id.cs).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cw) {
            // Both buttons write the same key, so the latest choice replaces any earlier one, and
            // the dialog closes only after the value is written.
            SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", true);
            this.dismiss();
        } else if (v.getId() == R.id.cs) {
            SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false);
            this.dismiss();
        }
    }
}
