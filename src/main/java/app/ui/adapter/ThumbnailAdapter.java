/*
 * Lists categories as center-cropped thumbnails with titles. Only image URLs containing "http" are
 * loaded, and every other row shows the error image. Taps on the thumbnail report the adapter
 * position through an optional listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;

import app.model.CategoryItem2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    public List<CategoryItem2> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * May be null, in which case the thumbnail gets no click handler.
     */
    public ThumbnailClickListener listener;

    public ThumbnailAdapter(List<CategoryItem2> items, Context context, ThumbnailClickListener listener) {
        this.items = items;
        this.context = context;
        // Built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c3, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, final int position) {
        holder.bind(items.get(position));

        // Add click listener for the item
        if (listener != null) {
            // Only the thumbnail is clickable, not the whole row, and the handler reports the
            // position from this bind.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "onClick: item " + position);
                    listener.onItemClick(position);  // Pass the position of the clicked item
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;

        public ThumbnailHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ho);
            title = itemView.findViewById(R.id.rw);
        }

        public void bind(CategoryItem2 item) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();
            requestOptions = requestOptions.placeholder(R.drawable.fu);
            requestOptions = requestOptions.error(R.drawable.gb);

            // A recycled row drops the thumbnail of the category it showed before; a row whose URL
            // is not loaded shows the error image.
            Glide.with(context).clear(thumbnail);
            thumbnail.setImageResource(R.drawable.gb);
            try {
                // A substring test: an https address contains "http" and loads, while a plain file
                // path does not and keeps the error image. A null URL throws, and the catch prints
                // it.
                if (item.getImageUrl().contains("http")) {
                    Glide.with(context).load(item.getImageUrl()).apply(requestOptions).into(thumbnail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try, so the title shows even when the image step throws.
            title.setText(item.getTitle());
        }
    }

    // Define the click listener interface
    public interface ThumbnailClickListener {
        /**
         * Receives the position captured when the thumbnail was bound.
         */
        void onItemClick(int position);
    }
}
