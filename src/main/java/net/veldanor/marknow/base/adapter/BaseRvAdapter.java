/*
 * RecyclerView adapter that shows an optional header row, the items, and an optional footer row,
 * or one row when the list is empty; a layout id of 0 turns that row off. getItemCount and
 * getItemViewType derive the same row plan from items.size() and the layout ids,
 * onCreateViewHolder inflates a holder by view type, and onBindViewHolder routes each holder kind
 * to an overridable bind hook, shifting item positions back by one when a header is present. Every
 * inflated row reports clicks and long clicks to this adapter, which forwards them to the
 * OnItemClickListener.
 */
package net.veldanor.marknow.base.adapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.veldanor.marknow.util.ScreenCapture.ItemBinder;
import net.veldanor.marknow.util.common.LogUtil;

// 会自动bindView
public class BaseRvAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener, ItemBinder {
    /**
     * Kept by reference, not copied; setItems adds into this same list, while refreshItem,
     * insertItem and removeItem only notify, so the caller edits the list itself.
     */
    protected List<T> items;
    private int itemLayoutId; // item layout资源id
    private int emptyLayoutId; // empty layout资源id
    private int headerLayoutId; // header layout资源id
    private int footerLayoutId; // footer layout资源id
    /**
     * Null until setOnItemClickListener is called; while null, taps do nothing and long clicks are
     * not consumed.
     */
    private OnItemClickListener listener = null;

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater = null;

    /**
     * Both callbacks receive the row's root view, not a position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    /**
     * Passes 0 for every optional layout, so no empty, header or footer row appears.
     */
    public BaseRvAdapter(List<T> items, int itemLayoutId) {
        this(items, itemLayoutId, 0);
    }

    public BaseRvAdapter(List<T> items, int itemLayoutId, int emptyLayoutId) {
        this(items, itemLayoutId, emptyLayoutId, 0, 0);
    }

    public BaseRvAdapter(List<T> items, int itemLayoutId, int emptyLayoutId, int headerLayoutId, int footerLayoutId) {
        this.items = items;
        this.emptyLayoutId = emptyLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.headerLayoutId = headerLayoutId;
        this.footerLayoutId = footerLayoutId;
    }

    @Override
    public int getItemCount() {
        // Worked counts: 3 items with header and footer give 5 rows, with only a footer 4, with
        // neither 3; an empty list gives 1 row if emptyLayoutId or headerLayoutId is set,
        // otherwise 0, so nothing is shown.
        if (items.size() == 0) {
            if (emptyLayoutId == 0 && headerLayoutId == 0)
                return 0;
            else
                return 1;
        } else {
            if (headerLayoutId == 0) {
                if (footerLayoutId == 0)
                    return items.size();
                else
                    return 1 + items.size();
            } else {
                if (footerLayoutId == 0) {
                    return 1 + items.size();
                } else
                    return 2 + items.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 1 empty, 2 header, 3 item, 4 footer, and they must match the count above;
        // for 3 items with header and footer, position 0 is 2, positions 1 to 3 are 3, position 4
        // is 4.
        if (items.size() == 0)
            return 1; // empty
        else {
            if (headerLayoutId == 0) {
                if (footerLayoutId == 0)
                    return 3; // item
                else {
                    // Without a header the footer sits right after the last item, at index
                    // items.size().
                    if (position == items.size())
                        return 4; // footer
                    else
                        return 3; // item
                }
            } else {
                if (footerLayoutId == 0) {
                    if (position == 0)
                        return 2; // header
                    else
                        return 3; // item
                } else {
                    // With a header the items fill positions 1 to items.size(), which pushes the
                    // footer to items.size() + 1.
                    if (position == 0) {
                        return 2; // header
                    } else if (position == items.size() + 1)
                        return 4; // footer
                    else
                        return 3; // item
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType outside 1 to 4.
        RecyclerView.ViewHolder holder = null;
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (viewType) {
            case 1:
                // Type 1 only occurs on an empty list with emptyLayoutId or headerLayoutId set;
                // when emptyLayoutId is 0 the header layout fills that single row as a
                // HeaderHolder, so bindHeaderHolder, not bindEmptyHolder, runs for it.
                if (emptyLayoutId != 0 || headerLayoutId == 0) {
                    // Inflating with a null root means the layout's root layout_ attributes are
                    // not applied to the row.
                    view = inflater.inflate(emptyLayoutId, null, false);
                    holder = new EmptyHolder(view); // empty
                }else{
                    view = inflater.inflate(headerLayoutId, null, false);
                    holder = new HeaderHolder(view); // header,为empty留的
                    LogUtil.logInfo("BaseRvAdapter","header in empty");
                }
                break;
            case 2:
                view = inflater.inflate(headerLayoutId, null, false);
                holder = new HeaderHolder(view); // header
                break;
            case 3:
                view = inflater.inflate(itemLayoutId, null, false);
                holder = new ItemHolder(view); // item
                break;
            case 4:
                view = inflater.inflate(footerLayoutId, null, false);
                holder = new FooterHolder(view); // footer
                break;
        }
        // Whatever its type, each created row gets this adapter as click and long-click listener.
        if (view != null) {
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item hooks get an index into items: with a header, adapter position 1 binds items index
        // 0; header, footer and empty hooks get the raw adapter position.
        if (holder instanceof ItemHolder) {
            if (headerLayoutId == 0)
                bindItemHolder((ItemHolder) holder, position, null);
            else
                bindItemHolder((ItemHolder) holder, position - 1, null);
        } else if (holder instanceof EmptyHolder) {
            bindEmptyHolder((EmptyHolder) holder, position, null);
        } else if (holder instanceof HeaderHolder) {
            bindHeaderHolder(holder, position, null);
        } else if (holder instanceof FooterHolder)
            bindFooterHolder(holder, position, null);
    }

    protected void bindHeaderHolder(RecyclerView.ViewHolder holder, int position, Bundle payloads) {

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is read, and it is cast to Bundle, so partial updates must be
        // posted with a Bundle payload; an empty payload list falls back to the full bind.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (holder instanceof EmptyHolder) {
                bindEmptyHolder((EmptyHolder) holder, position, bundle);
            } else if (holder instanceof HeaderHolder) {
                bindHeaderHolder(holder, position, bundle);
            } else if (holder instanceof ItemHolder) {
                if (headerLayoutId == 0)
                    bindItemHolder((ItemHolder) holder, position, bundle);
                else
                    bindItemHolder((ItemHolder) holder, position - 1, bundle);
            } else if (holder instanceof FooterHolder) {
                bindFooterHolder(holder, position, bundle);
            }
        }
    }

    // 有header时，GridLayoutManager下每项占满整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The lookup returns the full span count for every position, items included, and the span
        // count is captured once at attach time.
        if (headerLayoutId != 0) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (hasHeader() && layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final int spanCount = gridLayoutManager.getSpanCount();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return spanCount;
                    }
                });
            }
        }

    }


    public void setItems(List<T> newItems, boolean clear) {
        // With clear false, newItems are appended after the current ones; either way the whole
        // list is redrawn.
        if (clear)
            items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void insertItem(int position) {
        notifyItemInserted(position);
    }

    /**
     * Called before the item leaves the list. Removing the last one brings back the empty row, so
     * the whole list is redrawn then.
     */
    public void removeItem(int position) {
        // position is an adapter position, so with a header the caller passes item index + 1.
        if (items.size() <= 1)
            notifyDataSetChanged();
        else
            notifyItemRemoved(position);
    }

    protected void bindEmptyHolder(EmptyHolder holder, int position, Bundle payloads) {

    }

    // payload 就不多做 了
    protected void bindItemHolder(ItemHolder holder, int position, Bundle payload) {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void bindFooterHolder(RecyclerView.ViewHolder holder, int position, Bundle payloads) {

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // bindItem, from ItemBinder, marks item holders expanded before the normal bind, so a
        // bindItemHolder override can read isExpanded; position is an adapter position, as in
        // onBindViewHolder.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).setExpanded(true);
        }
        onBindViewHolder(holder, position);
    }

    protected boolean hasHeader() {
        return headerLayoutId != 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is consumed only when a listener is set; otherwise the view's default
        // handling continues.
        if (listener != null) {
            listener.onItemLongClick(v);
            return true;
        } else
            return false;
    }


    /**
     * Caches child lookups by id per holder, so later binds skip findViewById.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>(); //用来保存引用

        /**
         * Only bindItem sets this, and nothing in the adapter sets it back to false, so a recycled
         * holder keeps the flag.
         */
        private boolean expanded = false;

        public BaseHolder(View view) {
            super(view);
        }

        //通过受限泛型提高了灵活度且不用强转
        public <T extends View> T findView(Class<T> clazz, int id) {
            // An id with no matching view caches and returns null; clazz.cast throws
            // ClassCastException if the found view is not a T.
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return clazz.cast(v);
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isExpanded() {
            return expanded;
        }
    }

    /**
     * The four holder subclasses add nothing beyond their type, which onBindViewHolder tests with
     * instanceof to choose the bind hook.
     */
    public static class ItemHolder extends BaseHolder {

        public ItemHolder(View view) {
            super(view);
        }

    }

    protected static class EmptyHolder extends BaseHolder {
        public EmptyHolder(View view) {
            super(view);
        }
    }

    protected static class FooterHolder extends BaseHolder {
        public FooterHolder(View view) {
            super(view);
        }
    }

    protected static class HeaderHolder extends BaseHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }
}
