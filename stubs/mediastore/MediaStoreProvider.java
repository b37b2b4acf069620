package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the device's MediaStore (authority "media") on the Robolectric host. Like the
 * real index it lists what it found when it scanned: setFolder(folder) indexes the image and
 * video files of that folder and of its subfolders, each file's bucket being the name of the
 * folder it lies in and its date added the file's modification time in seconds. Files deleted
 * later stay listed until the next scan. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm");

    private static final List<Object[]> images = new ArrayList<>();
    private static final List<Object[]> videos = new ArrayList<>();

    public MediaStoreProvider() {
    }

    /** Indexes the folder's image and video files; null empties the index. */
    public static synchronized void setFolder(File folder) {
        images.clear();
        videos.clear();
        if (folder != null) scan(folder);
    }

    private static void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            List<Object[]> table = IMAGE_TYPES.contains(type) ? images : VIDEO_TYPES.contains(type) ? videos : null;
            if (table == null) continue;
            table.add(new Object[]{images.size() + videos.size() + 1, folder.getName(), name,
                    file.getAbsolutePath(), file.lastModified() / 1000});
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Answers queries on the images and videos tables. A selection may be "column =?" (one
     * argument); a sort order of "date_added" sorts oldest first.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        // The volume in the path is ignored, so every volume lists the same files, unlike
        // MediaStore, which indexes each volume apart.
        List<Object[]> rows = new ArrayList<>(path.contains("/video/") ? videos : path.contains("/images/") ? images : new ArrayList<Object[]>());
        if (selection != null) {
            // Any other selection throws here, where MediaStore accepts full SQL.
            if (!selection.trim().endsWith("=?") || selectionArgs == null || selectionArgs.length != 1)
                throw new IllegalArgumentException("unsupported selection: " + selection);
            int column = columnIndex(selection.trim().replaceAll("\\s*=\\?$", ""));
            List<Object[]> matching = new ArrayList<>();
            for (Object[] row : rows)
                if (String.valueOf(row[column]).equals(selectionArgs[0])) matching.add(row);
            rows = matching;
        }
        if (sortOrder != null) {
            // Only ascending date_added is taken, so "date_added DESC", which MediaStore accepts,
            // throws here.
            if (!sortOrder.trim().equals(MediaStore.MediaColumns.DATE_ADDED))
                throw new IllegalArgumentException("unsupported sort order: " + sortOrder);
            final int column = columnIndex(MediaStore.MediaColumns.DATE_ADDED);
            rows.sort(Comparator.comparingLong(row -> (Long) row[column]));
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row[columnIndex(columns[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int columnIndex(String column) {
        int index = Arrays.asList(COLUMNS).indexOf(column.trim());
        if (index < 0) throw new IllegalArgumentException("unknown column: " + column);
        return index;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, unlike MediaStore, which names its tables' types.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing can be added, removed or changed here, though MediaStore allows all three.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
