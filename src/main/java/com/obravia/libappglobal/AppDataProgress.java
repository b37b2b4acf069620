/*
 * Application subclass that exposes itself through a static instance set in onCreate and holds two
 * in-memory lists of wallpaper rules. It also initialises SettingsPrefs with the application
 * context at startup.
 */
package com.obravia.libappglobal;

import android.app.Application;

import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.prefs.SettingsPrefs;

import java.util.ArrayList;

public class AppDataProgress extends Application {
    public static AppDataProgress getInstance() {
        return instance;
    }

    /**
     * Null until onCreate runs; getInstance returns this field.
     */
    public static AppDataProgress instance;

    public final ArrayList<WallpaperRule> getWallpaperRules() {
        return this.wallpaperRules;
    }

    public final ArrayList<WallpaperRule> getAutoWallpapers() {
        return this.autoWallpapers;
    }

    public final void setWallpaperRules(ArrayList<WallpaperRule> wallpapers) {
        this.wallpaperRules = wallpapers;
    }

    public final void setAutoWallpapers(ArrayList<WallpaperRule> autoWallpapers) {
        this.autoWallpapers = autoWallpapers;
    }

    /**
     * Left null until setWallpaperRules is called.
     */
    public ArrayList<WallpaperRule> wallpaperRules;
    /**
     * Starts empty rather than null; MyService treats null and empty alike and rebuilds it. The
     * getters return this same list object.
     */
    public ArrayList<WallpaperRule>  autoWallpapers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SettingsPrefs.init(getApplicationContext());
    }
}
