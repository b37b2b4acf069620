/*
 * Reads an asset line by line as UTF-8, splits each line on '|' and builds one ImageItem from its
 * three trimmed entries. The preview entry gives both the title and the preview link, and the
 * other two give the thumbnail and video links. A malformed line is logged and skipped without
 * stopping the load, and an I/O error ends reading but keeps the items already built.
 */
package wallpaper4d.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import lib.wallpaper.data.CategoryData;
import wallpaper4d.model.ImageItem;

/**
 * Reads a list of 4D wallpapers from an asset. Each non-blank line is one wallpaper: its preview,
 * thumbnail and video entries (content-server paths, as in CategoryData's 4D arrays) separated by
 * '|'. The title comes from the preview entry and the links from CategoryData, as the 4D tab does.
 */
public class AssetLoader {
    private static final String TAG = "AssetLoader";
    private final Context context;

    public AssetLoader(Context context) {
        this.context = context;
    }

    /** The wallpapers of the asset; a line without three entries is skipped, an unreadable asset gives what was read. */
    public ArrayList<ImageItem> loadItems(String assetName) {
        ArrayList<ImageItem> items = new ArrayList<>();
        // try-with-resources closes the asset stream even when reading throws.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The bar is escaped because split takes a regular expression; trimming first
                // keeps spaces at the line ends out of the first and last entries, and "p | t | v"
                // gives three entries that are trimmed again below.
                String[] entries = line.trim().split("\\|");
                // Two or four parts fail this check as well; a blank line splits into one empty
                // entry and is skipped without a warning.
                if (entries.length != 3) {
                    if (!line.trim().isEmpty()) {
                        Log.w(TAG, "skipped line: " + line);
                    }
                    continue;
                }
                items.add(new ImageItem(
                        CategoryData.decodeTitle(entries[0].trim()),
                        CategoryData.getVideoLink(entries[0].trim()),
                        CategoryData.getVideoLink(entries[1].trim()),
                        CategoryData.getVideoLink(entries[2].trim())));
            }
        } catch (IOException e) {
            Log.e(TAG, "loadItems " + assetName, e);
        }
        return items;
    }
}
