package modules.core.wallpaper.utils;

import com.obravia.libappglobal.AppDataProgress;

/** Where the wallpaper that a live wallpaper replaces is backed up. */
public class StoragePaths {
    public static final String backupDir = AppDataProgress.getInstance().getCacheDir().getPath();
}
