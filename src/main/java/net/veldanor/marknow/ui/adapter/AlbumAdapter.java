/*
 * Creates and binds album rows for Category items, and isForViewType selects it for any Category.
 * Each row shows the name with its item count and a Glide-loaded cover taken from the category's
 * description field. A row click goes to the listener set by setOnItemClickListener. The context
 * is taken from the first parent given to onCreateViewHolder, so that call must come before any
 * bind.
 */
package net.veldanor.marknow.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.ItemDelegate;
import net.veldanor.marknow.base.adapter.SimpleHolder;
import net.veldanor.marknow.model.Category;

public class AlbumAdapter implements ItemDelegate<Category> {
    /**
     * Captured from the first parent passed to onCreateViewHolder and reused for every later
     * holder and for Glide during bind.
     */
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_album, null, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final Category category, List items, int position) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        // Example: a category named "Trip" holding 3 items shows "Trip(3)"; category.items must be
        // non-null here.
        albumViewHolder.setText(R.id.tv_name_album, category.name + "(" + category.items.size() + ")");
        ImageView imgCover = albumViewHolder.findView(R.id.img_cover_album, ImageView.class);
        Glide.with(context).load(category.description).centerCrop().into(imgCover);
        // A fresh listener is set on every bind so a recycled row reports the category it
        // currently shows; clicks before a listener is registered are ignored.
        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, category);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Category category, List items, int position, Bundle bundle) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Category;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Category category);
    }

    private static class AlbumViewHolder extends SimpleHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
