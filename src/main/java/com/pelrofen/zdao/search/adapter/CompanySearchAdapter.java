/*
 * Builds the company search result list on top of BaseSearchAdapter. Holder creation is offered to
 * the base class first, and only view type 0 is inflated here, as a company row whose holder
 * receives the context and the shared helper.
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
import com.pelrofen.zdao.search.viewholder.SearchCompanyHolder;

/**
 * 公司搜索适配器
 */
public class CompanySearchAdapter
        extends BaseSearchAdapter<SearchParam> {
    public CompanySearchAdapter(Activity activity, SearchCategory category) {
        super(activity, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The base class gets first claim on every view type and its non-null holder is returned
        // unchanged. Only types it leaves unhandled reach the check below, and any such type other
        // than 0 yields null.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }

        if (viewType == 0) {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_company, parent, false);
            return new SearchCompanyHolder(view, context, helper);
        }
        return null;
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, SearchParam item, int position,
                                 Fragment fragment) {
    }
}
