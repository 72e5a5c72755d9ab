/*
 * Contract for one row kind: DelegateManager asks isForViewType to pick a delegate, then calls
 * onCreateViewHolder and one of the bind methods, the Bundle one when a payload exists.
 */
package net.veldanor.marknow.base.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface ItemDelegate<T> {

    // viewtype
    boolean isForViewType(Object item);

    // viewholder
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder holder, T item, List items, int pos);

    void onBindViewHolder(RecyclerView.ViewHolder holder, T item, List items, int pos, Bundle payloads);


}
