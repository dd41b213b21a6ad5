/*
 * Supplies one vlayout section with a 10dp top margin: a title header and at most one row showing
 * a company description. setIntroduction takes the description of the first company in the list
 * and refreshes the section. The row count and the first edge flag both follow whether that text
 * is non-empty. bindHeader sets the fixed title and hides the question icon and the more link with
 * its arrow.
 */
package com.pelrofen.zdao.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.search.viewholder.InvestHelpViewHolder;
import com.pelrofen.zdao.search.viewholder.InvestmentIntroductionHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class InvestmentIntroductionAdapter extends HeaderFooterAdapter {
    /**
     * Description of the first company from the last accepted list, or null if that company was
     * null.
     */
    private String introduction;

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.MarginLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        layoutHelper.setMarginTop(CommonUtils.dp2px(10.0F));
        return layoutHelper;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvestmentIntroductionHolder) {
            ((InvestmentIntroductionHolder) holder).bindDescription(introduction);
        }
    }

    /**
     * Header views are only adjusted when the holder is an InvestHelpViewHolder, which is the only
     * header type createHeaderViewHolder builds.
     */
    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        if (holder instanceof InvestHelpViewHolder) {
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(R.string.investment_description);
            // 问号隐藏
            holder.itemView.findViewById(R.id.icon_question).setVisibility(View.GONE);
            // 更多 / 箭头 不显示
            holder.itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.icon_more).setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InvestmentIntroductionHolder(inflater.inflate(R.layout.item_investment_introduction, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // Gives 1 row for non-empty text and 0 otherwise, so an empty description leaves the
        // section without content rows.
        return !CommonUtils.isEmpty(introduction) ? 1 : 0;
    }

    @Override
    protected int getItemContentViewType(int position) {
        // Uses type 2, different from the basic (1) and member (3) sections.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new InvestHelpViewHolder(inflater.inflate(R.layout.item_investment_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] bool) {
        // The first flag is set exactly when getItemContentCount returns 1; the second is always
        // cleared.
        bool[0] = !CommonUtils.isEmpty(introduction);
        bool[1] = false;
    }

    public void setIntroduction(InvestmentEntity.InvestCompanyList investment) {
        // A null object or empty company list returns without touching the stored text or
        // notifying, so the previous description stays shown.
        if (investment == null || CommonUtils.isEmptyList(investment.getCompanies())) {
            return;
        }
        // Only index 0 is read. A null first company sets the text to null, which drops the row
        // count to 0.
        InvestmentEntity.InvestCompanyInfo company = (InvestmentEntity.InvestCompanyInfo) investment.getCompanies().get(0);
        this.introduction = company != null ? company.getDescription() : null;
        notifyItemRangeChanged(0, getItemCount());
    }
}
