/*
 * Shows an invested-projects section: a title with the total count that always links to the full
 * invest-case list for the company, then up to three project rows. Each row shows the project
 * name, the company, the first financing entry's time and status, and a link to that company's
 * detail page when it has an id.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.ManagerFundListActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.util.CommonUtil;

public class InvestmentAdapter extends CompanyDelegateAdapter {

    private InvestmentEntity.InvestCase investCase;

    private String companyId;

    public InvestmentAdapter(InvestmentEntity.InvestCase investCase, String companyId) {
        this.investCase = investCase;
        this.companyId = companyId;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.MarginLayoutHelper helper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        // Adds 10dp above the section.
        helper.setMarginTop(CommonUtil.dpToPx(10));
        return helper;
    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerFundListActivity.start(v.getContext(), "invest_case", companyId);
            }
        };
        // A total of 0 leaves the title without a count; 1200 gives "(999+)".
        int totalSize = investCase.getTotal();
        String title = "已投项目";
        if(totalSize > 0){
            String size = String.valueOf(totalSize);
            if(totalSize > 999){
                size ="999+";
            }
            title += "("+size+")";
        }
        // The link is shown whatever the count.
        holder.bindSimple(title,true,onClickListener);
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvestViewHolder) {
            ((InvestViewHolder) holder).bind(investCase.getList().get(position), position < investCase.getList().size() - 1);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InvestViewHolder(inflater.inflate(R.layout.item_finance_invest_project, parent, false));
    }

    @Override
    int getItemType(int position) {
        return 50;
    }

    @Override
    int getDataCount() {
        if (investCase == null) {
            return 0;
        }
        // A total of 10 gives 3 rows, a total of 2 gives 2, and a null case gives none.
        return Math.min(3, investCase.getTotal());
    }

    @Override
    boolean hasTitle() {
        return true;
    }

    private class InvestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView companyView;
        private TextView descView;
        private View lineView;

        public InvestViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_company_name);
            companyView = itemView.findViewById(R.id.tv_company_contain);
            descView = itemView.findViewById(R.id.tv_invest_des);
            lineView = itemView.findViewById(R.id.line);
        }

        public void bind(final InvestmentEntity.InvestCaseInfo investCaseInfo, boolean showLine) {
            if(showLine){
                lineView.setVisibility(View.VISIBLE);
            } else{
                lineView.setVisibility(View.GONE);
            }

            nameView.setText(investCaseInfo.getInvestName());
            companyView.setText(investCaseInfo.getCompany());
            if (CommonUtil.isListEmpty(investCaseInfo.getFinance())) {
                // INVISIBLE keeps the description's space in the layout when there is no financing
                // entry.
                descView.setVisibility(View.INVISIBLE);
            } else {
                InvestmentEntity.FinanceInfo financeInfo = investCaseInfo.getFinance().get(0);
                // Only the first financing entry is shown.
                descView.setText(financeInfo.getTime() + " " + financeInfo.getStatus());
            }
            // The company name becomes a link to its detail page only when it has an id.
            if (!CommonUtil.isStringEmpty(investCaseInfo.getEid())) {
                companyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompanyDetailActivity.start(v.getContext(), investCaseInfo.getEid());
                    }
                });
            }
        }
    }
}
