/*
 * Shows categories with a check state that is also stored in settings under a key built from the
 * row position. Taps flip and store that state only while the random auto-wallpaper flag is set;
 * otherwise they just forward the item. Each bind also registers a listener on the
 * "wallpaper_pref" preferences, which copies changes to that position's key back into the item.
 * The list is null, and the count zero, until setItems is called.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;

import java.util.List;

import lib.core.wallpaper.prefs.SettingsPrefs;
import app.model.CategoryItem2;
import com.bumptech.glide.Glide;

public class SelectableWallpaperAdapter
        extends RecyclerView.Adapter<SelectableWallpaperAdapter.SelectableHolder> {

    /**
     * Null until setItems; getItemCount treats null as empty.
     */
    public List<CategoryItem2> items;

    public Context context;
    public SelectableWallpaperAdapter.SelectionListener listener;
    /**
     * Reassigned on every bind, and a new listener is registered on it each time.
     */
    public SharedPreferences preferences;

    /**
     * items stays null here; the list arrives through setItems.
     */
    public SelectableWallpaperAdapter(Context context, SelectionListener listener, Activity activity) {

        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public SelectableHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType
    ) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.bx, parent, false);

        return new SelectableHolder(view);
    }

    public void setItems(List<CategoryItem2> items) {
        this.items = items;
        // Rebinds every row, so each one reads its selection key again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(
            @NonNull SelectableHolder holder,
            final int position
    ) {
        final CategoryItem2 item = items.get(position);

        try {
            Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.fu).error(R.drawable.gb).into(holder.thumbnail);
            holder.titleText.setText(item.getTitle());

            // A row shows as selected if either the item flag or the stored key is true. For
            // position 4, the key is "4ITEM_SELECTED". The item flag is then set to match what is
            // drawn.
            if (item.isSelected() || SettingsPrefs.getBoolean(position + "ITEM_SELECTED", false)) {
                holder.checkIcon.setImageResource(R.drawable.c3);
                holder.background.setBackgroundResource(R.color.gr);
                item.setSelected(true);
            } else {
                holder.checkIcon.setImageResource(R.drawable.c2);
                holder.background.setBackgroundResource(R.color.gq);
                item.setSelected(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The listener is called in both branches. In the toggle branch it runs after the flag
        // flips but before the key is written.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false)) {
                    item.setSelected(!item.isSelected());

                    listener.onSelectionChanged(item);

                    if (item.isSelected()) {
                        // The key belongs to the position, not the item, so it applies to whatever
                        // item is at this position when it is next read.
                        SettingsPrefs.setBoolean(position + "ITEM_SELECTED", true);
                        holder.checkIcon.setImageResource(R.drawable.c3);
                        holder.background.setBackgroundResource(R.color.gr);
                    } else {
                        SettingsPrefs.setBoolean(position + "ITEM_SELECTED", false);
                        holder.checkIcon.setImageResource(R.drawable.c2);
                        holder.background.setBackgroundResource(R.color.gq);
                    }
                } else {
                    listener.onSelectionChanged(item);
                }
            }
        });

        preferences = context.getSharedPreferences("wallpaper_pref", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                // This only reacts to this row's own key and updates the item captured at bind,
                // not the views; the icon and color change on the next bind.
                if (key.equals(position + "ITEM_SELECTED")) {
                    Log.i("TAG", "onChanged_AutoChangeWallpaperActivity: position + PreferenceHelper.ITEM_SELECTED" + position + "ITEM_SELECTED");

                    boolean isSelected = preferences.getBoolean(position + "ITEM_SELECTED", false);
                    item.setSelected(isSelected);
                }
            }
        });
    }

    public interface SelectionListener {
        void onSelectionChanged(CategoryItem2 item);
    }

    public class SelectableHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public final TextView titleText;
        public ImageView checkIcon;
        /**
         * The selection color is set as this view's background resource, not as its image.
         */
        public ImageView background;

        public SelectableHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.i7);
            background = view.findViewById(R.id.ht);
            checkIcon = view.findViewById(R.id.hv);
            titleText = view.findViewById(R.id.ru);
        }
    }
}
