/*
 * Supplies a "new topic" row that is chosen for any Marker item and carries no data of its own.
 * The marker passed to bind is ignored, and the row only forwards taps to an
 * OnNewTopicClickListener through one shared click listener.
 */
package net.veldanor.marknow.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.adapter.ItemDelegate;
import net.veldanor.marknow.model.Marker;

public class NewTopicAdapter implements ItemDelegate<Marker> {
    private Context context;
    private LayoutInflater inflater;
    private OnNewTopicClickListener listener;
    /**
     * One instance is shared by every row and reads the listener field at click time, so a
     * listener registered later still takes effect on rows already bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onClick();
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_rv_newtopic, null, false);
        // A plain anonymous holder is enough because bind never looks up child views.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Marker marker, List items, int position) {
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Marker marker, List items, int position, Bundle bundle) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Marker;
    }

    public void setOnNewTopicClickListener(OnNewTopicClickListener listener) {
        this.listener = listener;
    }

    public interface OnNewTopicClickListener {
        void onClick();
    }
}
