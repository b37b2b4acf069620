/*
 * Runs ImageDownloadTask.download for the first url passed to execute on the AsyncTask background
 * thread, then reports on the main thread to the callback. The target path is fixed in the
 * constructor. doInBackground turns an IOException into its message, and onPostExecute chooses
 * success or failure by whether that message is null.
 */
package lib.wallpaper.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obravia.libappglobal.AppDataProgress;

import java.io.File;
import java.io.IOException;

import modules.core.wallpaper.utils.ImageDownloadTask;

/** Downloads one image of the auto changer into storageDir + "/AutoWallpapers/" + fileName. */
public class ImageDownloadTask2 extends AsyncTask<String, Void, String> {
    /**
     * Computed once when the class loads, from AppDataProgress's files directory, so every task
     * shares the same base folder.
     */
    public static String storageDir = AppDataProgress.getInstance().getFilesDir().getPath();

    public interface DownloadCallback {
        void onDownloadFailed(String message);

        void onDownloadSucceeded(String imagePath);
    }

    private final File target;
    private DownloadCallback callback;

    public ImageDownloadTask2(Context context, String fileName) {
        // For fileName "x.jpg" the target is <files dir>/AutoWallpapers/x.jpg; download creates
        // AutoWallpapers if it is absent.
        target = new File(storageDir + "/AutoWallpapers/" + fileName);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /** Returns null when the file is saved, else the error message. */
    @Override
    protected String doInBackground(String... urls) {
        try {
            ImageDownloadTask.download(urls[0], target, null);
            return null;
        } catch (IOException e) {
            // String.valueOf keeps the result non-null even when the exception has no message (it
            // becomes "null"), so onPostExecute still treats it as a failure.
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        // Without a callback the file is still saved and only the report is dropped; setCallback
        // must happen before the download ends for the result to be heard.
        if (callback == null) return;
        if (error == null) callback.onDownloadSucceeded(target.getPath());
        else callback.onDownloadFailed(error);
    }
}
