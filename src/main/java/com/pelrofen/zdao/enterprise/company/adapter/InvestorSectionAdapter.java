/*
 * Builds the institutional-investor section of a company page from an
 * InvestmentEntity.InvestPerson and a company id. A title row shows the investor total, capped at
 * "999+", and at most three investor rows follow it. The title always passes true to bindSimple,
 * and tapping it opens ManagerFundListActivity with the "invest_person" type for the stored
 * company id. Each row shows an avatar, a name and a position. A row opens the investor's person
 * detail page only when that investor has a person id.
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
import com.pelrofen.zdao.enterprise.company.entity.InvestPersonInfo;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * company detail --> 投资人
 */
public class InvestorSectionAdapter extends CompanyDelegateAdapter {

    private InvestmentEntity.InvestPerson investPerson;
    private String companyId;

    public InvestorSectionAdapter(InvestmentEntity.InvestPerson investor, String companyId) {
        this.investPerson = investor;
        this.companyId = companyId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A LinearLayoutHelper is held as its MarginLayoutHelper parent type so that setMarginTop
        // can give this section 10.0F dp of top margin through CommonUtils.dp.
        com.alibaba.android.vlayout.layout.MarginLayoutHelper helper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        helper.setMarginTop(CommonUtils.dp(10.0F));
        return helper;
    }

    @Override
    void bindTitle(TitleViewHolder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerFundListActivity.start(v.getContext(), "invest_person", companyId);
            }
        };
        // Totals above 999 read "999+", so 1200 gives "机构投资人(999+)". A total of zero or less shows
        // the bare label.
        int total = investPerson.getTotal();
        String company_investor = "机构投资人";
        if (total > 0) {
            final String totolStr = total > 999 ? "999+" : String.valueOf(total);
            company_investor = "机构投资人" + "(" + totolStr + ")";
        }
        // Unlike the fund section, true is passed here whatever the total is.
        holder.bindSimple(company_investor, true, listener);
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Rows are read from getList by position. The divider is hidden on the last entry of that
        // list.
        if (holder instanceof InvestorViewHolder) {
            ((InvestorViewHolder) holder).bind(investPerson.getList().get(position), position < investPerson.getList().size() - 1);
        }
    }


    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return new InvestorViewHolder(inflater.inflate(R.layout.item_finance_investor, parent, false));
    }


    @Override
    int getDataCount() {
        if (investPerson == null) {
            return 0;
        }
        // At most three rows are shown, based on the reported total rather than the list size. For
        // example, a total of 8 gives 3 rows and a total of 1 gives 1.
        return Math.min(3, investPerson.getTotal());
    }

    @Override
    boolean hasTitle() {
        return true;
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    private class InvestorViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView roleView;
        private View lineView;

        public InvestorViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_avatar);
            nameView = itemView.findViewById(R.id.tv_person_name);
            roleView = itemView.findViewById(R.id.tv_person_role);
            lineView = itemView.findViewById(R.id.line);
        }

        public void bind(final InvestPersonInfo info, boolean showLine) {
            if (showLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
            ImageLoader.loadImageOriginal(itemView.getContext(), info.getInvestor_url(), R.drawable.img_default_avatar_50, avatarView);
            nameView.setText(info.getInvestorName());
            roleView.setText(info.getInvestorPosition());
            // The click handler is attached only when the investor has a non-empty person id. It
            // opens the person page, passing 0 as the third argument.
            if (!TextUtils.isEmpty(info.getInvestorPid())) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PersonDetailActivity.start(v.getContext(), info.getInvestorPid(), 0);
                    }
                });
            }
        }
    }

    @Override
    int getItemType(int position) {
        return 51;
    }
}
