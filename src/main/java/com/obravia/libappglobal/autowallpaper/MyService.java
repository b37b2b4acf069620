/*
 * Background worker for the automatic wallpaper changer. Each intent carries an image path and an
 * index that is stored as COUNT_WALL_AUTO. If the path is in the cached schedule, the image is set
 * as the wallpaper through WallpaperManager. The counter then advances, and after the last entry
 * it wraps to 0 and the schedule is reshuffled. The next entry is then passed to WallpaperSetter.
 * The cached schedule lives in AppDataProgress and is built from RuleStore rules, shuffled and
 * timed from now. When the changer preference is off, the stored rules are removed instead.
 */
package com.obravia.libappglobal.autowallpaper;

import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obravia.libappglobal.AppDataProgress;

import lib.core.wallpaper.auto.DateUtil;
import lib.core.wallpaper.auto.RuleStore;
import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.auto.WallpaperSetter;
import lib.core.wallpaper.prefs.SettingsPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    /**
     * Returns an empty list if loading yields null or throws, since the catch swallows the error.
     */
    public final ArrayList<WallpaperRule> buildWallpaperList() {
        ArrayList<WallpaperRule> result = new ArrayList<>();
        try {
            List<WallpaperRule> listWallpaperRule = new RuleStore(AppDataProgress.getInstance()).loadRules();
            Log.i("TAG", "ListWallpaperRule: list = " + listWallpaperRule);
            if (listWallpaperRule != null) {
                // shuffle wallpapers
                Collections.shuffle(listWallpaperRule);

                Date startTime = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
                int duration = SettingsPrefs.getInt("DURATION_WALL_AUTO", 1);

                for (int i = 0; i < listWallpaperRule.size(); i++) {
                    WallpaperRule wallpaperRule = new WallpaperRule();

                    // When the counter sits on the last index, the whole schedule is shifted one
                    // duration later. With duration 2 and three rules the offsets become 2, 4 and
                    // 6 instead of 0, 2 and 4.
                    if (SettingsPrefs.getInt("COUNT_WALL_AUTO", 0) == listWallpaperRule.size() - 1) {
                        wallpaperRule.time = sdf.format(DateUtil.addDuration(startTime, (duration * i) + duration));

                    } else {
                        wallpaperRule.time = sdf.format(DateUtil.addDuration(startTime, (duration * i)));
                    }
                    wallpaperRule.index = i;
                    wallpaperRule.imagePath = listWallpaperRule.get(i).imagePath;
                    result.add(wallpaperRule);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;

    }

    public final void applyFirstWallpaper() {
        try {
            ArrayList<WallpaperRule> wallpapers = buildWallpaperList();
            // An empty schedule makes get(0) throw, which the catch prints.
            new WallpaperSetter(wallpapers).apply(wallpapers.get(0), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setWallpaperFromPath(String imagePath, Context context) {
        try {
            ArrayList<WallpaperRule> list = AppDataProgress.getInstance().getAutoWallpapers();
            // A missing or empty cache is rebuilt and the counter reset to 0, which replaces the
            // index written by onHandleIntent.
            if (list == null || list.size() == 0) {
                Log.i("TAG", "process_auto_wall: list == null ");
                list = buildWallpaperList();
                AppDataProgress.getInstance().setAutoWallpapers(list);

                SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
            }

            // Only paths present in the current schedule are used; any other path returns early
            // without touching the wallpaper or the counter.
            if (!isScheduledImage(imagePath, list)) {
                Log.i("TAG", "process_auto_wall: image not in wallpaper list " + imagePath);
                return;
            }

            File myImageFile = new File(imagePath);
            //set wallpaper
            // The stream is closed however setting it ends.
            try (InputStream fileInputStream = new FileInputStream(myImageFile)) {
                WallpaperManager.getInstance(context).setStream(fileInputStream);
            }
            Log.i("TAG", "process_auto_wall: onReceive_setWallpaper id = " + SettingsPrefs.getInt("COUNT_WALL_AUTO", 0));

            WallpaperSetter wallpaperSetter = new WallpaperSetter(list);

            // The setter is positioned at the entry before the current counter; with counter 0 it
            // keeps its default position.
            if (SettingsPrefs.getInt("COUNT_WALL_AUTO", 0) > 0 ) wallpaperSetter.setPosition(SettingsPrefs.getInt("COUNT_WALL_AUTO", 0) - 1);

            // Take three entries. Counter 1 sets position 0, becomes 2, and entry 2 is applied.
            // Counter 2 sets position 1 and rebuilds the list while the counter still reads 2, so
            // the new times can start one duration later. It then resets to 0 and applies entry 0
            // of the new list, while the setter still holds the old list.
            if (SettingsPrefs.getInt("COUNT_WALL_AUTO", 0) == list.size() - 1) {
                list = buildWallpaperList();
                AppDataProgress.getInstance().setAutoWallpapers(list);
                SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
            } else {
                SettingsPrefs.putInt("COUNT_WALL_AUTO", SettingsPrefs.getInt("COUNT_WALL_AUTO", 0) + 1);
            }

            Log.i("TAG", "process_auto_wall: setWallpaper list = " + list);
            wallpaperSetter.apply(list.get(SettingsPrefs.getInt("COUNT_WALL_AUTO", 0)), false);
        } catch (FileNotFoundException e) {
            Log.i("TAG", "process_auto_wall: onReceive_FileNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("TAG", "process_auto_wall: onReceive_IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static boolean isScheduledImage(String imagePath, List<WallpaperRule> rules) {
        for (WallpaperRule rule : rules) {
            if (rule != null && imagePath.equals(rule.imagePath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAG", "process_auto_wall IntentService_onCreate ");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "process_auto_wall IntentService_Destroy ");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (SettingsPrefs.getBoolean("SET_AUTO_WALL_CHANGER", false)) {
            String imagePath = intent.getStringExtra("imagePath");
            // The sender's id overwrites the counter before any other use, so setWallpaperFromPath
            // continues from that index.
            SettingsPrefs.putInt("COUNT_WALL_AUTO", intent.getIntExtra("id", 0));
            if (imagePath != null) {
                setWallpaperFromPath(imagePath, AppDataProgress.getInstance());
            } else {
                // This log builds its own shuffled list, and applyFirstWallpaper builds another,
                // so the logged order need not match the one applied.
                Log.i("TAG", "process_auto_wall: reStartAutoWallChanger_image_null, getListWallpaperRule() = " + buildWallpaperList());
                applyFirstWallpaper();
            }
        } else {
            try {
                Log.i("TAG", "process_auto_wall: removeWallpaperRule ");
                // While the changer is off, every intent clears the stored rules.
                new RuleStore(AppDataProgress.getInstance()).removeRules();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}//end class
