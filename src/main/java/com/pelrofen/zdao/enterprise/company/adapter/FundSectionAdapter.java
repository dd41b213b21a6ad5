/*
 * Builds the fund-management section of a company page from an InvestmentEntity.InvestCompanyList
 * and the company id given to the constructor. The section has a title row that shows the fund
 * total and opens the full fund list, and at most three fund rows below it. getDataCount sets the
 * number of rows from the list's reported total. bindItem reads each row by position from
 * getCompanies and draws a divider under every row except the last company in that list. Tapping
 * the title starts ManagerFundListActivity with the "invest" type and the stored company id.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.ManagerFundListActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 基金管理
 */
public class FundSectionAdapter extends CompanyDelegateAdapter {

    private InvestmentEntity.InvestCompanyList fundInfo;
    private String companyId;

    public FundSectionAdapter(InvestmentEntity.InvestCompanyList fund, String companyId) {
        this.fundInfo = fund;
        this.companyId = companyId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerFundListActivity.start(v.getContext(), "invest", companyId);
            }
        };
        // The total uses getTotal and caps the label at 99, e.g. 150 shows "管理基金(99+)"; values of
        // zero or less show the bare label.
        final int investTotal = fundInfo.getTotal();
        String managerFund = "管理基金";
        final String totalStr;
        if (investTotal > 0) {
            totalStr = investTotal > 99 ? "99+" : String.valueOf(investTotal);
            managerFund = "管理基金" + "(" + totalStr + ")";
        }
        // The second argument is true only when the total exceeds the three rows this section can
        // show. For example, a total of 4 passes true and a total of 3 passes false.
        holder.bindSimple(managerFund, investTotal > 3, listener);
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check leaves holders of any other type untouched. showLine is false for
        // the last entry of getCompanies, so that row has no divider.
        if (holder instanceof FundViewHolder) {
            ((FundViewHolder) holder).bind(fundInfo.getCompanies().get(position),
                    position < fundInfo.getCompanies().size() - 1);
        }
    }


    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Every type gets the same holder, since getItemType always returns 49.
        return new FundViewHolder(inflater.inflate(R.layout.item_manager_fund, parent, false));
    }


    @Override
    int getDataCount() {
        if (fundInfo == null) {
            return 0;
        }
        // The row count is the smaller of 3 and the reported total. For example, a total of 5
        // gives 3 rows, 2 gives 2, and 0 gives none.
        return Math.min(3, fundInfo.getTotal());
    }

    @Override
    boolean hasTitle() {
        return true;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    private class FundViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private View lineView;

        public FundViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.company_avatar);
            nameView = itemView.findViewById(R.id.tv_company_name);
            descView = itemView.findViewById(R.id.tv_des);
            lineView = itemView.findViewById(R.id.line);
        }

        /**
         * Joins the operator name and start date as "name | date". If either part is empty, the
         * other is returned alone; if both are empty, the start date is returned as given.
         */
        private String buildSubtitle(final InvestmentEntity.InvestCompanyInfo info) {
            String sb = info.getOperName();
            String registerData = info.getStartDate();
            if (CommonUtils.isStringEmpty(sb)) {
                return registerData;
            }
            if (CommonUtils.isStringEmpty(registerData)) {
                return sb;
            }
            return sb + " | " + registerData;
        }

        public void bind(InvestmentEntity.InvestCompanyInfo info, boolean showLine) {
            // The divider's visibility is set on every bind, because recycled holders keep
            // whatever state they had before.
            if (showLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
            ImageLoader.loadImageOriginal(itemView.getContext(), info.getLogoUrl(),
                    R.drawable.company_img_default, avatarView);
            nameView.setText(info.getFullName());
            String subTitle = buildSubtitle(info);
            // An empty subtitle hides the description with GONE. A non-empty one makes it visible
            // again, which restores it on rows that were recycled from a hidden state.
            if (TextUtils.isEmpty(subTitle)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(subTitle);
            }

        }

    }

    @Override
    int getItemType(int position) {
        return 49;
    }
}
