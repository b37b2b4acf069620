/*
 * Adapts a caller-owned ArrayList of ImageItem to a RecyclerView: one item_4d view per cell, bound
 * to the item's title and a Glide-loaded thumbnail center-cropped into the image view. Holder
 * keeps the two child views found once, so binding does no lookups. A click reports the holder's
 * current adapter position, not the position it was bound at, so the index still fits after items
 * move. The listener must not be null, because a click calls it directly.
 */
package wallpaper4d.adapter;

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

import java.util.ArrayList;

import wallpaper4d.model.ImageItem;

/**
 * Grid of 4D wallpapers: each cell shows the thumbnail and the title; a tap hands the position to
 * the listener. The list is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface ImageItemClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<ImageItem> items;
    private final Context context;
    private final ImageItemClickListener listener;

    public ImageAdapter(ArrayList<ImageItem> items, Context context, ImageItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_4d, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // R.drawable.fu shows while the thumbnail loads and R.drawable.gb when the load fails.
        Glide.with(context).load(item.getThumbnail()).placeholder(R.drawable.fu).error(R.drawable.gb)
                .centerCrop().into(holder.image);
        // If the item was removed before the click is handled, getAdapterPosition gives
        // NO_POSITION (-1), and the listener receives it unchanged.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.item_4d_image);
            title = view.findViewById(R.id.item_4d_title);
        }
    }
}
