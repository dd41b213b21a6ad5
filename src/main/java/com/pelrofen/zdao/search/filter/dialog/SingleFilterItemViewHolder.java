/*
 * Base row holder for the single-choice list. Subclasses fill in bind, and the adapter injects the
 * selection listener through setListener when it creates each holder.
 */
package com.pelrofen.zdao.search.filter.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SingleFilterItemViewHolder<T extends SelectableItem> extends RecyclerView.ViewHolder {
    public SingleFilterItemViewHolder(View view) {
        super(view);
    }
    abstract public void bind(T t, int position);
    protected OnFilterSelectListener listener;

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
}
