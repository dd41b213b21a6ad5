/*
 * Supplies the company header section as a single row with no title and no footer. The summary,
 * verification flag, manager helper and loader given at construction are stored and passed on
 * every bind to a CompanyHeaderViewHolder, which createItemViewHolder inflates from the header
 * layout.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.detail2.CompanyDetailLoader;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.manager.CompanyManagerHelper;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyHeaderViewHolder;

public class CompanySummaryAdapter extends CompanyDelegateAdapter {
    private CompanySummary summary;
    private final boolean canVerify;
    private final CompanyManagerHelper managerHelper;
    private final CompanyDetailLoader detailLoader;


    public CompanySummaryAdapter(CompanySummary summary, boolean canVerify,
                                 CompanyManagerHelper managerHelper,
                                 CompanyDetailLoader detailLoader) {
        this.summary = summary;
        this.canVerify = canVerify;
        this.managerHelper = managerHelper;
        this.detailLoader = detailLoader;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder titleHolder) {
    }

    @Override
    void bindItem(ViewHolder holder, int position) {
        ((CompanyHeaderViewHolder) holder).bind(summary, canVerify, managerHelper, detailLoader);
    }

    @Override
    ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CompanyHeaderViewHolder(inflater.inflate(R.layout.company_head_view, parent, false));
    }

    @Override
    void bindFooter(EditViewHolder footerHolder) {
    }

    @Override
    int getDataCount() {
        // Always exactly one header row, whatever the summary holds, including null.
        return 1;
    }

    @Override
    int getItemType(int position) {
        return 72;
    }

    @Override
    boolean hasTitle() {
        return false;
    }

    @Override
    boolean hasFooter() {
        return false;
    }
}
