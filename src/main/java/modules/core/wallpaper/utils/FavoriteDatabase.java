/*
 * Keeps favourites in one SQLite table whose UNIQUE path column lets a link be a favourite at most
 * once; the helper opens the database on the first read or write. findFavorite and removeFavorite
 * match the exact path string, addFavorite stores path and title, and getFavorites rebuilds
 * MediaItem objects in _id order. The cursor from findFavorite belongs to its caller, who must
 * close it.
 */
package modules.core.wallpaper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import modules.core.wallpaper.model.MediaItem;

/** The favourite wallpapers (images, videos and GIFs), one row per link, in the order added. */
public class FavoriteDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public FavoriteDatabase(Context context) {
        // The application context keeps the helper from holding an activity; with version fixed at
        // 1, onUpgrade is never called.
        super(context.getApplicationContext(), "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising, so ordering by _id gives the order in which items were
        // added.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT NOT NULL UNIQUE, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows whose link is path: none when it isn't a favourite. */
    public Cursor findFavorite(String path) {
        return getReadableDatabase().query(TABLE, null, "path = ?", new String[]{path},
                null, null, null);
    }

    /** The new row's id, or -1 when it could not be added. */
    public long addFavorite(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("path", item.getPath());
        values.put("title", item.getTitle());
        // insert returns -1 instead of throwing on a constraint failure, so adding a path already
        // stored gives -1 and keeps the old row.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The number of rows removed. */
    public long removeFavorite(String path) {
        // Removing a path that is not stored deletes nothing and returns 0.
        return getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }

    public ArrayList<MediaItem> getFavorites() {
        ArrayList<MediaItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails; indexes 0 and 1 follow the
        // projection order title, path.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"title", "path"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext())
                items.add(new MediaItem(cursor.getString(0), cursor.getString(1)));
        }
        return items;
    }
}
