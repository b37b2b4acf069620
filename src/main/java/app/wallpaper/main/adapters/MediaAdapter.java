/*
 * Adapter over MediaItem paths with a display mode fixed at construction. Mode 1 hands each tile
 * to a ThumbnailTask, which reads a video frame off the UI thread. Every other mode lets Glide
 * load the path directly, which also covers animated GIFs. Clicks report the holder's adapter
 * position at tap time to the listener.
 */
package app.wallpaper.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import java.util.List;

import app.wallpaper.data.helpers.ThumbnailTask;
import modules.core.wallpaper.model.MediaItem;

/**
 * Grid of favourites or downloads. mode 0 shows images, 1 a frame of each video, 2 GIFs; a tap
 * hands the position on to the listener.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

    public interface MediaItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<MediaItem> items;
    private final MediaItemClickListener listener;
    /**
     * Only 1 takes the ThumbnailTask route; any other value uses Glide.
     */
    private final int mode;

    public MediaAdapter(Context context, List<MediaItem> items, MediaItemClickListener listener, int mode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        String path = items.get(position).getPath();
        if (mode == 1) {
            // ThumbnailTask reads its source from the tag, so the tag must be set before execute.
            holder.thumbnail.setTag(path);
            // Replaces the recycled holder's old picture while the new frame loads.
            holder.thumbnail.setImageResource(R.drawable.fu);
            // One background task per bind; each task sets its frame whenever it finishes.
            new ThumbnailTask().execute(holder.thumbnail);
        } else {
            Glide.with(context).load(path).placeholder(R.drawable.fu).error(R.drawable.gb)
                    .centerCrop().into(holder.thumbnail);
        }
        // The position is read when tapped, so it follows items moved since the bind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        MediaHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_thumbnail);
        }
    }
}
