/*
 * Builds the patent search result list on top of the raw BaseSearchAdapter. View type 25 is
 * handled here with a patent row, and all other types go to the base class.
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
import com.pelrofen.zdao.search.viewholder.PatentListHolder;

public class PatentSearchAdapter extends BaseSearchAdapter {
    public PatentSearchAdapter(Activity activity, SearchCategory category) {
        super(activity, category);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind always runs first. For type 25, the row is then bound from the SearchParam
        // data at this position together with the keyword.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 25) {
            if (holder instanceof PatentListHolder) {
                ((PatentListHolder) holder).bindItemWithPosition(((SearchParam) getItems().get(position)).getData(), position, keyword);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 25 is claimed before the base class is asked, the reverse of the order used by the
        // other search adapters.
        if (viewType == 25) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_patent, parent, false);
            return new PatentListHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object item, int position, Fragment fragment) {
    }
}
