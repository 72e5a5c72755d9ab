/*
 * ViewHolder that caches child view lookups by id in a SparseArray created on first use, and
 * offers a chainable setText helper.
 */
package net.veldanor.marknow.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class SimpleHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public SimpleHolder(View view) {
        super(view);
    }

    //通过受限泛型提高了灵活度且不用强转
    public <T extends View> T findView(int resId, Class<T> clazz) {
        if (views == null)
            views = new SparseArray<>();
        View v = views.get(resId);
        if (v == null) {
            v = itemView.findViewById(resId);
            views.put(resId, v);
        }
        return clazz.cast(v);
    }


    /**
     * Returns this so calls can be chained; the id must name a TextView in the row, otherwise the
     * cast throws.
     */
    public SimpleHolder setText(int textViewId, CharSequence text) {
        findView(textViewId,TextView.class).setText(text);
        return this;
    }
}
