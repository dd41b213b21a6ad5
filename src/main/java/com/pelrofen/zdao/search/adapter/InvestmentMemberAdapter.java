/*
 * Supplies one vlayout section listing at most three investors of a company under a header that
 * shows the full investor count. The row count comes from the reported total capped at 3, and each
 * row reads the member list at that position. The more link and arrow appear only when the total
 * exceeds 3, and tapping the link opens InvestmentMemberActivity for the company id given at
 * construction. setInvestPerson stores new data and refreshes the range.
 */
package com.pelrofen.zdao.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.common.InvestmentMemberActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestPersonInfo;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.search.viewholder.InvestHelpViewHolder;
import com.pelrofen.zdao.search.viewholder.InvestmentMemberHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class InvestmentMemberAdapter extends HeaderFooterAdapter {
    /**
     * Null until setInvestPerson; while null the section shows no rows and the title count reads
     * 0.
     */
    private InvestmentEntity.InvestPerson investPerson;
    private String companyId;

    /**
     * The company id is used only to open the full member list from the more link.
     */
    public InvestmentMemberAdapter (String companyId) {
        this.companyId = companyId;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.MarginLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        layoutHelper.setMarginTop(CommonUtils.dp2px(10.0F));
        return layoutHelper;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvestmentMemberHolder) {
            // The position is used directly as the list index. The list must hold at least as many
            // entries as getItemContentCount reports from the total, e.g. a total of 5 means
            // indexes 0 to 2 are read.
            List<InvestPersonInfo> investmentMemberList =
                    investPerson.getList();
            ((InvestmentMemberHolder) holder).bindInvestor(investmentMemberList.get(position));
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        if (holder instanceof InvestHelpViewHolder) {
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(CommonUtils.getString(R.string.investment_membership_count, investPerson == null ? 0 : investPerson.getTotal()));
            holder.itemView.findViewById(R.id.icon_question).setVisibility(View.GONE);
            // E.g. a total of 3 hides the link and arrow, while 4 shows them, matching the 3-row
            // cap below.
            boolean showMore = investPerson != null && investPerson.getTotal() > 3;
            // 显示更多
            holder.itemView.findViewById(R.id.tv_more).setVisibility(showMore ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.icon_more).setVisibility(showMore ? View.VISIBLE : View.GONE);
            // A new listener replaces the old one on every header bind, and it is attached even
            // while the link is hidden.
            holder.itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InvestmentMemberActivity.start(view.getContext(), companyId);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InvestmentMemberHolder(inflater.inflate(R.layout.item_investment_member, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // The total is capped at 3 rows, e.g. 7 gives 3, 2 gives 2 and no data gives 0.
        return investPerson == null ? 0 : investPerson.getTotal() > 3 ? 3 : investPerson.getTotal();
    }

    @Override
    protected int getItemContentViewType(int position) {
        // Uses type 3, distinct from the other two investment sections.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new InvestHelpViewHolder(inflater.inflate(R.layout.item_investment_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] bool) {
        // The first flag is set only when at least one investor is reported; the second is always
        // cleared.
        bool[0] = investPerson != null && investPerson.getTotal() > 0;
        bool[1] = false;
    }

    /**
     * Notifies from 0 over the new count, so the header title, more link and rows pick up the new
     * total.
     */
    public void setInvestPerson(InvestmentEntity.InvestPerson investPerson) {
        this.investPerson = investPerson;
        notifyItemRangeChanged(0, getItemCount());
    }
}
