/*
 * Adapter for one folder's files. Each tile loads its path with Glide, center-cropped, and a click
 * listener set at bind time reports the tile's current adapter position to the OnItemClickListener
 * given at construction. The receiver maps that index back into the same paths list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/** Grid of one folder's files (images, or videos shown by a frame); a tap reports its position. */
public class GalleryAdapter2 extends RecyclerView.Adapter<GalleryAdapter2.FileHolder> {
    private final List<String> paths;
    private final Context context;
    private final OnItemClickListener listener;

    /**
     * Receives an index into the paths list this adapter was built with.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GalleryAdapter2(List<String> paths, Context context, OnItemClickListener listener) {
        this.paths = paths;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FileHolder holder, int position) {
        // Glide decides from the file whether to show a still image or a video frame; the error
        // drawable covers files it can't decode.
        Glide.with(context).load(paths.get(position))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.fu).error(R.drawable.gb))
                .into(holder.image);
        // The listener is set again on every bind because holders are recycled between positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so inserts or removals
                // since the bind still give the right index. NO_POSITION, meaning the item was
                // removed or layout is pending, is dropped.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) listener.onItemClick(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per path.
        return paths.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FileHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_image);
        }
    }
}
