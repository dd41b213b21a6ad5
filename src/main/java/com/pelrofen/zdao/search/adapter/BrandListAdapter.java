/*
 * Reuses the shared search adapter and adds brand list rows with code 24. Creation builds a
 * BrandListHolder for 24 and sends every other code to the base class. Binding first runs the base
 * switch, where 24 falls through to the default branch, then binds the row's data with its
 * position and the keyword. bindCustomHolder is empty, so type 0 rows get no binding.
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
import com.pelrofen.zdao.search.viewholder.BrandListHolder;

/**
 * Uses the raw base type, so the custom-holder data type is Object.
 */
public class BrandListAdapter extends BaseSearchAdapter {

    public BrandListAdapter(Activity mContext, SearchCategory category) {
        super(mContext, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 24) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_brand, parent, false);
            holder = new BrandListHolder(view);
            return holder;

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * The base bind runs first for every row. Code 24 is bound only here, and only when the holder
     * really is a BrandListHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final int viewType = getItemViewType(position);
        if (viewType == 24) {
            if (holder instanceof BrandListHolder) {
                ((BrandListHolder) holder).bind(((SearchParam) getItems().get(position)).getData(), position
                        , keyword);
            }
        }
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object data, int position, Fragment fragment) {

    }
}
