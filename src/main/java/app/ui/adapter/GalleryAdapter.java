/*
 * Adapter for a grid of folders fed by two parallel lists: names[i] and coverPaths[i] describe the
 * same folder. The tile count comes from names alone, so coverPaths must be at least as long. Each
 * bind sets the name text and asks Glide to load the cover into the holder's image view. The mode
 * given at construction decides whether the cover is read as a picture or as a video frame.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Grid of device folders: each tile shows a folder's name and its cover file. Mode 0 covers are
 * images, mode 1 covers are videos (their first frame is shown). Taps are handled by the grid's
 * touch listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.BucketHolder> {
    private final List<String> names;
    private final List<String> coverPaths;
    private final Context context;
    /**
     * Only the value 1 changes behaviour; any other value loads the cover as an ordinary image.
     */
    private final int mode;

    public GalleryAdapter(List<String> names, List<String> coverPaths, Context context, int mode) {
        this.names = names;
        this.coverPaths = coverPaths;
        this.context = context;
        this.mode = mode;
    }

    @NonNull
    @Override
    public BucketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BucketHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BucketHolder holder, int position) {
        holder.name.setText(names.get(position));
        // Built fresh on each bind, so the frame request added below applies only to this load.
        // Glide shows the placeholder while loading and the error drawable if loading fails.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.fu).error(R.drawable.gb);
        // Asking for the frame at time 0 makes Glide decode a video file's first frame instead of
        // treating it as a still image.
        if (mode == 1) options = options.frame(0);
        Glide.with(context).load(coverPaths.get(position)).apply(options).into(holder.cover);
    }

    @Override
    public int getItemCount() {
        // The count follows names only; a shorter coverPaths would throw in onBindViewHolder.
        return names.size();
    }

    /**
     * Caches the cover and name views once per inflated tile, so binds do not look them up again.
     */
    public static class BucketHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        BucketHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.gallery_cover);
            name = itemView.findViewById(R.id.gallery_name);
        }
    }
}
