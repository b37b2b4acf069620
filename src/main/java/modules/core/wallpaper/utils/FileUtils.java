/*
 * Resolves the Wallpapers folder under the app's data directory from the platform data path and
 * the package name, lists its files by extension and filters item lists the same way. The suffix
 * test is a case-sensitive endsWith, so ".mp4" does not match "X.MP4". getPrefs opens the private
 * preferences file of the live wallpaper.
 */
package modules.core.wallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obravia.libappglobal.AppDataProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import modules.core.wallpaper.model.MediaItem;

/** The app's downloads (its Wallpapers folder) and the live wallpaper's settings. */
public class FileUtils {

    /** The folder the detail screens download into. */
    public static File wallpapersDir() {
        return new File(Environment.getDataDirectory().getPath() + "/data/"
                + AppDataProgress.getInstance().getPackageName() + "/Wallpapers");
    }

    /** Paths of the downloaded files whose names end with the extension, sorted by name. */
    public static ArrayList<String> getFilesWithExtension(String extension) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = wallpapersDir().listFiles();
        // listFiles returns null when the folder does not exist yet or cannot be read; the empty
        // list covers both.
        if (files == null) return paths;
        // File compares by path, and all entries share one folder, so this orders them by name.
        Arrays.sort(files);
        for (File file : files)
            if (file.isFile() && file.getName().endsWith(extension)) paths.add(file.getAbsolutePath());
        return paths;
    }

    /** The items whose link ends with the extension. */
    public static List<MediaItem> filterByExtension(List<MediaItem> items, String extension) {
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem item : items)
            if (item.getPath() != null && item.getPath().endsWith(extension)) result.add(item);
        return result;
    }

    /** Holds "path_video" (the video the live wallpaper plays) and "path_restore". */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE);
    }
}
