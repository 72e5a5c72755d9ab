/*
 * Routes the rows of a mixed list to registered ItemDelegates: a row's view type is the index of
 * the first delegate whose isForViewType accepts its item, and holder creation and binding go to
 * that same delegate. Registration order decides which delegate wins when several accept an item.
 */
package net.veldanor.marknow.base.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateManager {
    private List<ItemDelegate> delegates;

    public DelegateManager() {
        delegates = new ArrayList<>();
    }

    // 某种变相的target of the adapter
    // 返回index, 会以index作为依据进行分类
    public int getItemViewType(List items, int pos) {
        final Object item = items.get(pos);
        // Returns -1 when no delegate accepts the item.
        for (ItemDelegate delegate : delegates) {
            if (delegate.isForViewType(item)) {
                return delegates.indexOf(delegate);
            }
        }
        return -1;
    }

    // 调用对应的delegate
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, List items, int pos, List payloads) {
        final Object item = items.get(pos);
        ItemDelegate delegate = null;
        for (ItemDelegate delegateRef : delegates) {
            if (delegateRef.isForViewType(item)) {
                delegate = delegateRef;
                break;
            }
        }
        // payload
        if (payloads.size() == 0)
            delegate.onBindViewHolder(holder, item, items, pos);
        else if(payloads.size() != 0)
            delegate.onBindViewHolder(holder, item, items, pos,(Bundle)payloads.get(0));
    }

    public void addDelegate(ItemDelegate delegate) {
        delegates.add(delegate);
    }

}
