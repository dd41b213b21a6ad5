/*
 * Builds the monitor search result list on top of BaseSearchAdapter. Several numeric view types
 * map to dedicated holders, and every other type falls back to the plain company row. Holder
 * creation asks the base class first. Custom binding goes through SearchCompanyHolder.setup with
 * the keyword, module type and enabled flag kept by the base class.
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
import com.pelrofen.zdao.search.viewholder.CompanyViewHolder;
import com.pelrofen.zdao.search.viewholder.RecmdKeyViewHolder;
import com.pelrofen.zdao.search.viewholder.SearchCompanyHolder;
import com.pelrofen.zdao.search.viewholder.SearchMonitorCompanyResultHolder;
import com.pelrofen.zdao.search.viewholder.ThemeRankingViewHolder;

public class MonitorSearchAdapter extends BaseSearchAdapter<SearchParam> {

    public MonitorSearchAdapter(Activity activity, SearchCategory category) {
        super(activity, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // A non-null holder from the base class wins, so the numeric types below apply only to
        // types the base leaves unhandled.
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder != null) {
            return viewHolder;
        }

        // Type 15 inflates item_company_parter, 14 item_search_theme_list, 18
        // item_search_recomend, 31 item_search_monitor_company_result and 38
        // item_search_company_select. Any other type gets item_search_company rather than null.
        if (viewType == 15) {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.item_company_parter,
                                    parent, false);
            return new SearchCompanyParterHolder(view, context);
        } else if (viewType == 14) {
            return new ThemeRankingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_theme_list, parent, false));
        } else if (viewType == 18) {
            return new RecmdKeyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_recomend, parent, false));
        } else if (viewType == 31) {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_monitor_company_result, parent, false);
            return new SearchMonitorCompanyResultHolder(view, context, helper);
        } else if (viewType == 38) {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_company_select, parent, false);
            return new CompanyViewHolder(view, context, helper);
        } else {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.item_search_company, parent, false);
            return new SearchCompanyHolder(view, context, helper);
        }
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, SearchParam item, int position,
                                 Fragment fragment) {
        // Every holder passed here is cast to SearchCompanyHolder, so a holder of an unrelated
        // class raises ClassCastException. The item, position and fragment are passed through
        // unchanged.
        SearchCompanyHolder searchCompanyHolder = (SearchCompanyHolder) holder;
        searchCompanyHolder.setup(item, position, keyword, moduleType, fragment, enabled);
    }
}
