/*
 * Supplies one section of a vlayout page: a single basic-investment row with a 10dp top margin.
 * The row exists only while the stored company list is non-null with a non-zero total.
 * setInvestment swaps the data and asks for the first row to be redrawn, and bindItem hands the
 * same object to the holder. Both edge flags are cleared.
 */
package com.pelrofen.zdao.search.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.search.viewholder.InvestmentBasicHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class InvestmentBasicAdapter extends HeaderFooterAdapter {

    /**
     * Stays null until setInvestment is called, and while null the section has no rows.
     */
    private InvestmentEntity.InvestCompanyList investment;

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.MarginLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        layoutHelper.setMarginTop(CommonUtils.dp2px(10.0F));
        return layoutHelper;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvestmentBasicHolder) {
            ((InvestmentBasicHolder) holder).bindInvestment(investment);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InvestmentBasicHolder(inflater.inflate(R.layout.item_investment_basic, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // Either 0 or 1 rows, e.g. a total of 12 gives 1, while a total of 0 or no data gives 0.
        return investment != null && investment.getTotal() != 0 ? 1 : 0;
    }

    @Override
    protected int getItemContentViewType(int position) {
        // The single content row always uses type 1; the introduction and member sections use 2
        // and 3.
        return 1;
    }

    @Override
    public void setEdgeFlags(boolean[] bool) {
        bool[0] = false;
        bool[1] = false;
    }

    public void setInvestment(InvestmentEntity.InvestCompanyList investment) {
        this.investment = investment;
        notifyItemChanged(0, getItemCount());
    }
}
