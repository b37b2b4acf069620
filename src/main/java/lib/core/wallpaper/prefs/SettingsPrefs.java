/*
 * Static wrapper over one SharedPreferences file. It offers generic typed getters and setters,
 * plus named helpers for premium, ad removal and the custom changer interval that delegate to
 * them. All of them share the static prefs field.
 */
package lib.core.wallpaper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in the SharedPreferences file "wallpaper_pref". init must run first;
 * AppDataProgress calls it when the Application is created.
 */
public class SettingsPrefs {
    public static final String PREFS_NAME = "wallpaper_pref";
    private static final String KEY_PREMIUM = "IS_PREMIUM";
    private static final String KEY_REMOVE_AD = "IS_REMOVE_AD";
    private static final String KEY_CUSTOM_DURATION = "CUSTOM_DURATION_AUTO_WALL_CHANGER";

    /**
     * Null until init. Every accessor dereferences it, so any call before init throws
     * NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply writes asynchronously, but later reads see the new value in memory at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** A copy of the stored set, empty when none is stored, so callers may change it. */
    public static Set<String> getStringSet(String key) {
        // SharedPreferences must not see changes to the set it returns, which is why a copy is
        // returned.
        return new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(String key, Set<String> value) {
        // The set is copied on write, so later changes to the caller's set don't alter what was
        // saved.
        prefs.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static boolean isPremium() {
        return getBoolean(KEY_PREMIUM, false);
    }

    public static void setIsPremium(boolean premium) {
        setBoolean(KEY_PREMIUM, premium);
    }

    public static boolean getIsRemoveAd() {
        return getBoolean(KEY_REMOVE_AD, false);
    }

    public static void setIsRemoveAd(boolean removeAd) {
        setBoolean(KEY_REMOVE_AD, removeAd);
    }

    /** The custom changer interval as "H:M". */
    public static String getCustomDuration() {
        // Returns "0:15", i.e. 0 hours 15 minutes, when nothing is stored.
        return prefs.getString(KEY_CUSTOM_DURATION, "0:15");
    }

    public static void setCustomDuration(String hoursMinutes) {
        prefs.edit().putString(KEY_CUSTOM_DURATION, hoursMinutes).apply();
    }
}
