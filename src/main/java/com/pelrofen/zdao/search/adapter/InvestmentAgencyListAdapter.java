/*
 * Reuses the shared search adapter and adds investment agency rows with code 22. Creation builds
 * an InvestmentAgencyListHolder for 22 and sends other codes to the base class. Binding runs the
 * base switch first, where 22 reaches the default branch, then passes the row's data and the
 * keyword to the agency holder. bindCustomHolder is empty, so type 0 rows stay unbound.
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
import com.pelrofen.zdao.search.viewholder.InvestmentAgencyListHolder;

public class InvestmentAgencyListAdapter extends BaseSearchAdapter {

    public InvestmentAgencyListAdapter(Activity mContext, SearchCategory category) {
        super(mContext, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 22) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_investment_agency, parent, false);
            holder = new InvestmentAgencyListHolder(view);
            return holder;

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Unlike the brand list, the agency holder receives no position, only the data and the
     * keyword.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final int viewType = getItemViewType(position);
        if (viewType == 22) {
            if (holder instanceof InvestmentAgencyListHolder) {
                ((InvestmentAgencyListHolder) holder).bind(((SearchParam) getItems().get(position)).getData(), keyword);
            }
        }
    }

    @Override
    public void bindCustomHolder(RecyclerView.ViewHolder holder, Object data, int position, Fragment fragment) {

    }
}
