/*
 * RecyclerView adapter for a list of mixed items that forwards view type lookup, holder creation
 * and binding to a DelegateManager, which picks one delegate per item. Delegates have to be added
 * with addDelegates before the RecyclerView first asks for view types. The list is held by
 * reference, so changes to it still need the adapter's notify calls.
 */
package net.veldanor.marknow.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter{

    private List<T> items;
    private DelegateManager delegateManager;

    public MultiTypeAdapter(List<T> items) {
        this.items = items;
        delegateManager = new DelegateManager();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(items,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(holder,items,position,null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        delegateManager.onBindViewHolder(holder,items,position,payloads);
    }

    public void addDelegates(ItemDelegate... itemDelegates){
        // A call with no delegates only prints a stack trace and registers nothing; the exception
        // is caught here, so the caller never sees it.
        if(itemDelegates.length == 0)
            try {
                throw new Exception("delegates' size should never be zero ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            for (ItemDelegate delegate : itemDelegates) {
                delegateManager.addDelegate(delegate);
            }
        }
    }
}
