/*
 * Adapter for the filter dialog's list. The group mode of each FilterGroup serves as its view
 * type, which selects the row layout and holder, and every holder binds its group and position.
 */
package com.pelrofen.zdao.search.filteradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filter.holder.FilterViewHolder;
import com.pelrofen.zdao.search.filter.holder.RangeFilterViewHolder;
import com.pelrofen.zdao.search.filter.holder.SimpleFilterViewHolder;
import com.pelrofen.zdao.search.filter.holder.TagFilterViewHolder;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;

import java.util.List;

/**
 * This class is responsible for layout each kind of filter item.
 *
 */

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder<FilterGroup>> {

    private List<FilterGroup> filters;
    private LayoutInflater inflater;


    public FilterAdapter(Context context, List<FilterGroup> filters) {
        this.filters = filters;
        inflater = LayoutInflater.from(context);
    }

    /**
     * View type -100 gives a title row, types 0, 1 and 2 give a tag flow layout, and type 3 gives
     * a range seek bar. Any other value returns null, so every group must use one of these modes.
     */
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -100) {
            return new SimpleFilterViewHolder(inflater.inflate(R.layout.filter_item_title, parent, false));
        } else if (viewType == 0 || viewType == 1) {
            return new TagFilterViewHolder(inflater.inflate(R.layout.filter_item_text_flowlayout, parent, false));
        } else if (viewType == 2) {
            return new TagFilterViewHolder(inflater.inflate(R.layout.filter_item_text_flowlayout, parent, false));
        } else if (viewType == 3) {
            return new RangeFilterViewHolder(inflater.inflate(R.layout.filter_item_range_seekbar, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bind(filters.get(position), position);
    }

    /**
     * Because the mode doubles as the view type, RecyclerView reuses holders only between groups
     * that share a mode.
     */
    @Override
    public int getItemViewType(int position) {
        return filters.get(position).getGroupMode();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
