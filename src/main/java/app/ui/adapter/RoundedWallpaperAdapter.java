/*
 * Lists media items as center-cropped rounded thumbnails loaded from each item's path. Depending
 * on the item's index and the premium setting, a row may show a badge. Taps report the adapter
 * position through an optional listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import lib.core.wallpaper.prefs.SettingsPrefs;
import modules.core.wallpaper.model.MediaItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class RoundedWallpaperAdapter extends RecyclerView.Adapter<RoundedWallpaperAdapter.RoundedHolder> {

    public List<MediaItem> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * May be null, in which case rows get no click handler.
     */
    public RoundedClickListener listener;

    public RoundedWallpaperAdapter(List<MediaItem> items, Context context, RoundedClickListener listener) {
        this.items = items;
        this.context = context;
        // Built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RoundedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bv, parent, false);
        return new RoundedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoundedHolder holder, int position) {
        holder.bind(items.get(position));
        if (listener != null){
            // The handler captures the position from this bind, so it reports the position the row
            // was last bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RoundedHolder extends RecyclerView.ViewHolder{

        public final RoundedImageView thumbnail;
        public ImageView badge;

        public RoundedHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.f6);
            badge = itemView.findViewById(R.id.i0);
        }

        public void bind(MediaItem item) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();
            requestOptions = requestOptions.placeholder(R.drawable.fu);
            // The error drawable is decoded from the same path at this point on every bind,
            // whether or not the load later fails.
            requestOptions = requestOptions.error(Drawable.createFromPath(item.getPath()));

            try {
                // An exception while starting the load is printed, and binding goes on to set the
                // badge.
                Glide.with(context).load(item.getPath()).apply(requestOptions).into(thumbnail);
            }catch (Exception e){
                e.printStackTrace();
            }

            // From the tenth item on, every even position shows the badge unless premium
            int pos = items.indexOf(item);
            if (pos >= 9 && !SettingsPrefs.isPremium() && pos % 2 == 0){
                badge.setVisibility(View.VISIBLE);
            }else {
                // Both branches set visibility, so a recycled row never keeps the badge of the
                // item it showed before.
                badge.setVisibility(View.GONE);
            }
        }
    }

    // Define the click listener interface
    public interface RoundedClickListener {
        /**
         * Receives the position captured when the row was bound.
         */
        void onItemClick(int position);
    }
}
