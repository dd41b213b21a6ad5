/*
 * Feeds a copied list of selectable items into a RecyclerView, inflating one row per item and
 * binding it by position. Each new row holder receives the adapter's current listener, so a tap on
 * a row reaches whoever called setListener.
 */
package com.pelrofen.zdao.search.filter.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;

import java.util.ArrayList;
import java.util.List;

public class SingleFilterAdapter<T extends SelectableItem> extends RecyclerView.Adapter<SingleFilterItemViewHolder<T>> {
    private OnFilterSelectListener listener;
    private LayoutInflater inflater;
    private List<T> items = new ArrayList<>();

    public SingleFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleFilterItemViewHolder<T> holder,
                                 int position) {
        holder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public SingleFilterItemViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        SingleFilterItemViewHolder<T> holder =
                new SingleFilterItemHolder(inflater.inflate(R.layout.item_single_filter, parent, false));
        // The listener is handed over only here, so setListener must be called before rows are
        // created; holders that already exist keep the listener they got.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // stay hidden until setItems runs again; the element objects themselves are shared, not
        // copied.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }
}
