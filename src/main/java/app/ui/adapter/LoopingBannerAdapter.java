/*
 * Shows banner items in a RecyclerView that reports Integer.MAX_VALUE rows. Each adapter position
 * is mapped back onto the list with a modulo, so the items repeat as the user scrolls.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import app.model.BannerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LoopingBannerAdapter extends RecyclerView.Adapter<LoopingBannerAdapter.BannerHolder> {

    /**
     * Replaced by the constructor argument, and it must not be empty once binding starts, because
     * onBindViewHolder divides by its size.
     */
    public List<BannerItem> items = new ArrayList<>();
    public Context context;

    public LoopingBannerAdapter(List<BannerItem> items, Context context) {
        this.items = items;
        this.context = context;

    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the constructor's context, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.bw, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        // For example, with 3 items, position 7 gives 7 % 3 = 1, which is the second item. An
        // empty list throws ArithmeticException here.
        int pos = position % items.size();
        BannerItem item = items.get(pos);

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(item.getImageRes());
        thumbnailRequest.thumbnail(Glide.with(context).load(R.drawable.gc));
        thumbnailRequest.error(Glide.with(context).load(R.drawable.gb));

        thumbnailRequest
                .into(holder.image);

        // The title is set on every bind, so a recycled row shows the text of its new item.
        holder.title.setText(item.getTitle());
    }

    // Practically endless so the banner keeps looping over the items
    @Override
    public int getItemCount() {
        // Scrolling past the last list index reaches position size, which the modulo in
        // onBindViewHolder maps back to index 0.
        return Integer.MAX_VALUE;
    }

    public class BannerHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row, so rebinding only changes the content.
         */
        public final ImageView image;
        public TextView title;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.c8);
            title = itemView.findViewById(R.id.c9);
        }
    }
}
