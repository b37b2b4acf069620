/*
 * Runs the shared download on a background thread and turns each percent it reports into AsyncTask
 * progress, which reaches onProgressUpdate on the main thread. On success the broadcast is sent
 * whether or not a listener is set, and then the listener hears the file name; on failure it hears
 * the message. Only the application context is kept, so a running task does not hold an activity.
 */
package modules.core.wallpaper.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obravia.libwallpaper.broadcast.BroadcastReceiverUpdateVideo;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a video into the app's Wallpapers folder under the given file name, reporting the
 * percentage done. Once the file is saved, BroadcastReceiverUpdateVideo.ACTION is sent so the
 * lists of downloads reload.
 */
public class VideoDownloadTask extends AsyncTask<String, Integer, String> {

    public interface VideoDownloadListener {
        void onDownloadFinished(String fileName);

        void onDownloadFailed(String e);

        void onProgressUpdate(int percentageProcess);
    }

    private final String fileName;
    private final Context context;
    private VideoDownloadListener listener;

    /** type: the callers pass 1 (a video); every type is saved the same way. */
    public VideoDownloadTask(String fileName, int type, Context context) {
        this.fileName = fileName;
        this.context = context.getApplicationContext();
    }

    public void setListener(VideoDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // publishProgress is passed as the IntConsumer; each int percent is boxed into the
            // Integer that the progress type expects.
            ImageDownloadTask.download(urls[0], new File(FileUtils.wallpapersDir(), fileName), this::publishProgress);
            return null;
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values holds the percent given to publishProgress; the last element is the newest one.
        if (listener != null) listener.onProgressUpdate(values[values.length - 1]);
    }

    @Override
    protected void onPostExecute(String error) {
        // Sent before the listener runs, so receivers reload even when no listener is set.
        if (error == null) context.sendBroadcast(new Intent(BroadcastReceiverUpdateVideo.ACTION));
        if (listener == null) return;
        if (error == null) listener.onDownloadFinished(fileName);
        else listener.onDownloadFailed(error);
    }
}
