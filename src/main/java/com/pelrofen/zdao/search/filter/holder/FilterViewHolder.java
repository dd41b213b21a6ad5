/*
 * Base for filter panel rows; each subclass fills its view from one model object and its position
 * in bind.
 */
package com.pelrofen.zdao.search.filter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FilterViewHolder<T> extends RecyclerView.ViewHolder {
    public FilterViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(T t, int position);
}
