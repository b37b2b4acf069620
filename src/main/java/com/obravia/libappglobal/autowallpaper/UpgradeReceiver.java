/*
 * After this app's package is replaced, and only when the auto changer preference is on, rebuilds
 * the wallpaper schedule from the stored rules in their saved order. It passes the first entry to
 * WallpaperSetter and then resets the auto counter to 0. Rule i is timed at now plus the stored
 * duration times i.
 */
package com.obravia.libappglobal.autowallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obravia.libappglobal.AppDataProgress;

import lib.core.wallpaper.auto.DateUtil;
import lib.core.wallpaper.auto.RuleStore;
import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.auto.WallpaperSetter;
import lib.core.wallpaper.prefs.SettingsPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpgradeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (SettingsPrefs.getBoolean("SET_AUTO_WALL_CHANGER", false)){
                // Only ACTION_MY_PACKAGE_REPLACED triggers the rebuild; a null action throws and
                // is caught below.
                if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {

                    List<WallpaperRule> listWallpaperRule = new RuleStore(AppDataProgress.getInstance()).loadRules();
                    ArrayList<WallpaperRule> wallpapers = new ArrayList<>();
                    if (listWallpaperRule != null) {
                        Date startTime = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
                        int duration = SettingsPrefs.getInt("DURATION_WALL_AUTO", 1);
                        for (int i = 0; i < listWallpaperRule.size(); i++) {
                            WallpaperRule wallpaperRule = new WallpaperRule();
                            // With the default duration of 1 and four rules, the offsets are 0, 1,
                            // 2 and 3 in the units DateUtil.addDuration uses.
                            wallpaperRule.time = sdf.format(DateUtil.addDuration(startTime, duration * i));
                            wallpaperRule.index = i;
                            wallpaperRule.imagePath = listWallpaperRule.get(i).imagePath;
                            wallpapers.add(wallpaperRule);
                        }
                    }

                    // No stored rules leaves the list empty, so get(0) throws into the catch and
                    // the counter is not reset.
                    new WallpaperSetter(wallpapers).apply(wallpapers.get(0), false);
                    SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
