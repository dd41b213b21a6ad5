/*
 * Creates and binds search rows according to the adapter's category, not the view type. For a
 * known category, onCreateViewHolder replaces the base holder with that category's holder.
 * bindCustomHolder then calls that holder's bind method with the keyword and fragment. COMPANY,
 * COMPANY_WEB and ORGNIZE share one company layout and holder. All holders created here receive
 * the same sharedPool.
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
import com.pelrofen.zdao.search.viewholder.SearchCompanyHolder;
import com.pelrofen.zdao.search.viewholder.SearchJobHolder;
import com.pelrofen.zdao.search.viewholder.SearchPeopleHolder;
import com.pelrofen.zdao.search.viewholder.SearchProductHolder;
import com.pelrofen.zdao.util.BoundedQueueCache;

public class SearchCategoryAdapter extends BaseSearchAdapter {
    /**
     * There is one BoundedQueueCache per adapter, handed to every holder it creates, so all rows
     * of this list share it.
     */
    private BoundedQueueCache sharedPool = new BoundedQueueCache();
    public SearchCategoryAdapter(Activity activity, SearchCategory type) {
        super(activity, type);
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object item, int position, Fragment fragment) {
        // Each branch expects the holder class that onCreateViewHolder creates for the same
        // category. The company branch also passes moduleType and true to setup.
        if (category == SearchCategory.PRODUCT && holder instanceof SearchProductHolder) {
            SearchProductHolder itemHolder = (SearchProductHolder) holder;
            itemHolder.bind(item, position, keyword, fragment);
        } else if (category == SearchCategory.JOB && holder instanceof SearchJobHolder) {
            SearchJobHolder itemHolder = (SearchJobHolder) holder;
            itemHolder.bindWithContext(item, position, keyword, fragment);
        } else if ((category == SearchCategory.COMPANY || category == SearchCategory.COMPANY_WEB || category == SearchCategory.ORGNIZE) && holder instanceof SearchCompanyHolder) {
            SearchCompanyHolder itemHolder = (SearchCompanyHolder) holder;
            itemHolder.setup(item, position, keyword, moduleType, fragment, true);
        } else if (category == SearchCategory.PERSON) {
            SearchPeopleHolder itemHolder = (SearchPeopleHolder) holder;
            itemHolder.bindItem(item, position, keyword, fragment);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // The base holder is returned only when the category matches none of the branches below.
        // For a matching category it is replaced whatever itemType is, so each category gets a
        // single row layout.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, itemType);
        View view;
        if (category == SearchCategory.PRODUCT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_product, parent, false);
            viewHolder = new SearchProductHolder(view, context, sharedPool);
        } else if (category == SearchCategory.JOB) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_job, parent, false);
            viewHolder = new SearchJobHolder(view, context, sharedPool);
        } else if (category == SearchCategory.COMPANY || category == SearchCategory.COMPANY_WEB || category == SearchCategory.ORGNIZE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_company, parent, false);
            viewHolder = new SearchCompanyHolder(view, context, sharedPool);
        } else if (category == SearchCategory.PERSON) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_people, parent, false);
            viewHolder = new SearchPeopleHolder(view, context, sharedPool);
        }
        return viewHolder;
    }
}
