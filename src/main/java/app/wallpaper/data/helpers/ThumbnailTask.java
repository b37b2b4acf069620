/*
 * AsyncTask that takes one ImageView and reads a video frame in the background from the source
 * stored in the view's tag. The frame is set on the view on the UI thread. The tag must be set
 * before execute; a missing tag or an unreadable video leaves the view unchanged.
 */
package app.wallpaper.data.helpers;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Shows a frame of a video in an ImageView. The video's link or path is the view's tag; the
 * frame is read in the background and set on the view when it is ready.
 */
public class ThumbnailTask extends AsyncTask<ImageView, Void, Bitmap> {
    private ImageView imageView;

    @Override
    protected Bitmap doInBackground(ImageView... views) {
        // Kept in a field so onPostExecute, on the UI thread, can reach the same view.
        imageView = views[0];
        Object source = imageView.getTag();
        if (source == null) return null;
        String path = source.toString();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Strings starting with http go through the URL overload with empty headers;
            // everything else is opened as a local path.
            if (path.startsWith("http")) retriever.setDataSource(path, new HashMap<>());
            else retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Any exception from release is swallowed so it cannot override the result already
            // chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result keeps whatever the view already shows.
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }
}
