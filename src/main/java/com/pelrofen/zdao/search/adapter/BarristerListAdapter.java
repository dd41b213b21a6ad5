/*
 * Adds one row kind to BaseSearchAdapter. View type 23 is inflated from item_list_barrister and
 * bound by BarristerListHolder, with the item cast to SearchParam together with the fragment and
 * keyword. Every other type is created and bound by the base adapter.
 */
package com.pelrofen.zdao.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.viewholder.BarristerListHolder;

public class BarristerListAdapter extends BaseSearchAdapter {

    public BarristerListAdapter(Activity activity, SearchCategory category) {
        super(activity, category);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first for every position. For type 23 the holder is then bound
        // again as a BarristerListHolder, which onCreateViewHolder created for that type.
        super.onBindViewHolder(holder, position);
        // view type 23 is the barrister list item
        if (getItemViewType(position) == 23) {
            if (holder instanceof BarristerListHolder) {
                ((BarristerListHolder) holder).bind(position, (SearchParam) getItems().get(position), fragment, keyword);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent passed and attachToRoot false, so its layout params come
        // from parent while RecyclerView does the attaching.
        if (viewType == 23) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_barrister, parent, false);
            return new BarristerListHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object item, int position, Fragment fragment) {

    }
}
