/*
 * Lists categories as preview rows. Each row loads the category image into a thumbnail, loads one
 * fixed drawable into a second image view and sets the title. Taps anywhere on the row report the
 * adapter position through an optional listener.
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

import java.util.ArrayList;

import app.model.CategoryItem2;
import com.bumptech.glide.Glide;

public class WallpaperPreviewAdapter extends RecyclerView.Adapter<WallpaperPreviewAdapter.PreviewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    public ArrayList<CategoryItem2> items;
    public Context context;
    public PreviewClickListener listener;
    public LayoutInflater inflater;

    public WallpaperPreviewAdapter(ArrayList<CategoryItem2> items, Context context, PreviewClickListener previewClickListener) {
        this.items = items;
        this.context = context;
        this.listener = previewClickListener;
        // Built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public interface PreviewClickListener{
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c5, parent, false);
        return new PreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        holder.bind(items.get(position));
        // May be null, in which case rows get no click handler; otherwise the handler reports the
        // position from this bind.
        if (listener != null){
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

    public class PreviewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public ImageView thumbnail;
        public ImageView placeholder;

        public PreviewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.hp);
            placeholder = view.findViewById(R.id.i6);
            title = view.findViewById(R.id.rx);
        }

        public void bind(CategoryItem2 item){
            try {
                Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.fu).error(R.drawable.gb).into(thumbnail);
                // The same drawable is requested through Glide on every bind.
                Glide.with(context).load(R.drawable.cn).into(placeholder);
                // Inside the try, so a throw from either load call skips setting the title.
                title.setText(item.getTitle());
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }
}
