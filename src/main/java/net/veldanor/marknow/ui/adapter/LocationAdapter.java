/*
 * Creates and binds location rows for AMap PoiItem results, each showing the item's title and
 * snippet. A row click is passed on, with the bound PoiItem, to an optional listener.
 * isForViewType selects it for any PoiItem, and the context and inflater are cached from the first
 * parent given to onCreateViewHolder.
 */
package net.veldanor.marknow.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.ItemDelegate;
import net.veldanor.marknow.base.adapter.SimpleHolder;

public class LocationAdapter implements ItemDelegate<PoiItem> {
    /**
     * Set lazily in onCreateViewHolder and kept for the delegate's lifetime.
     */
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_location, null, false);
        return new PoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final PoiItem poiItem, List items, int position) {
        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
        // setText returns the holder, so the title and snippet can be set in one chain.
        poiViewHolder.setText(R.id.tv_poiname, poiItem.getTitle())
                .setText(R.id.tv_address, poiItem.getSnippet());
        // Rebound on each bind so a recycled row reports the PoiItem it now displays; with no
        // listener the click does nothing.
        poiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, poiItem);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, PoiItem o, List items, int position, Bundle bundle) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof PoiItem;
    }

    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PoiItem poiItem);
    }

    private static class PoiViewHolder extends SimpleHolder {
        public PoiViewHolder(View itemView) {
            super(itemView);
        }
    }
}
