/*
 * Serves both as a one-image AsyncTask and, through the static download method, as the fetch
 * routine that ImageDownloadTask2 and VideoDownloadTask also call. The task runs download on the
 * background thread into the Wallpapers folder and turns an IOException into its message;
 * onPostExecute then gives the listener the file name or the message. download checks the HTTP
 * status, streams into a part file and moves it into place only when complete.
 */
package modules.core.wallpaper.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.IntConsumer;

/** Downloads one image into the app's Wallpapers folder under the given file name. */
public class ImageDownloadTask extends AsyncTask<String, Void, String> {

    public interface DownloadListener {
        void onDownloadFinished(String imgName);

        void onDownloadFailed(String e);
    }

    private final String fileName;
    private DownloadListener listener;

    public ImageDownloadTask(Context context, String fileName) {
        this.fileName = fileName;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            download(urls[0], new File(FileUtils.wallpapersDir(), fileName), null);
            return null;
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (listener == null) return;
        // Success reports the bare file name, while ImageDownloadTask2 reports the full path.
        if (error == null) listener.onDownloadFinished(fileName);
        else listener.onDownloadFailed(error);
    }

    /**
     * Fetches the url into target (parent folders are created). The bytes go to a part file that
     * is renamed to target only when complete, so target exists only once it is whole. onPercent,
     * if given, hears 0 first and 100 last.
     */
    public static void download(String url, File target, IntConsumer onPercent) throws IOException {
        File dir = target.getAbsoluteFile().getParentFile();
        // The second isDirectory check covers mkdirs failing because the folder appeared in the
        // meantime; only a folder that is still missing is an error.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
            throw new IOException("Cannot create " + dir);
        // The part file sits beside target, so renameTo stays within one folder.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads; when one
            // passes, an IOException subclass is thrown and handled like any other failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getResponseCode sends the request, so a non-2xx answer is reported as "HTTP <code>
            // for <url>" before any body is read.
            int code = connection.getResponseCode();
            // Integer division keeps only 200 to 299: 204/100 is 2, while 301/100 is 3 and fails.
            if (code / 100 != 2)
                throw new IOException("HTTP " + code + " for " + url);
            // This is -1 when the server sends no length; then no intermediate percents are
            // reported, only 0 and 100.
            long length = connection.getContentLengthLong();
            if (onPercent != null) onPercent.accept(0);
            int lastPercent = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (onPercent != null && length > 0) {
                        // Capped at 99 so that 100 comes only after the rename succeeds; 4096 of
                        // 10000 bytes gives 409600/10000 = 40.
                        int percent = (int) Math.min(99, done * 100 / length);
                        // Only rising values are passed on, so there are at most 99 calls however
                        // many chunks arrive.
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            onPercent.accept(percent);
                        }
                    }
                }
            }
            // renameTo may refuse to overwrite an existing file, so an older target is removed
            // first.
            if (target.exists() && !target.delete())
                throw new IOException("Cannot replace " + target);
            if (!part.renameTo(target))
                throw new IOException("Cannot write " + target);
            if (onPercent != null) onPercent.accept(100);
        } finally {
            connection.disconnect();
            // After a successful rename the part file is gone; on any failure this removes the
            // partial file left behind.
            if (part.exists()) part.delete();
        }
    }
}
