/*
 * Renders a company's introduction as one titled block: a title row whose wording depends on
 * whether the summary is an organisation, and which opens the overview web page on tap, followed
 * by a single description row bound to the same CompanySummary. The summary given to the
 * constructor is the only state, and every bind reads it. A null summary still produces a title
 * with the company wording and passes a null id to the overview URL builder.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyDescriptionViewHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

public class CompanyIntroAdapter extends CompanyDelegateAdapter {

    private CompanySummary summary;

    public CompanyIntroAdapter(boolean search, CompanySummary summary) {
        this.summary = summary;

    }

    @Override public LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.LinearLayoutHelper helper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        return helper;
    }

    @Override void bindTitle(TitleViewHolder holder) {
        // The id is captured once per bind, so the click handler uses the summary's id as it was
        // at bind time. A null summary gives a null id.
        final String companyId = summary == null ? null : summary.getId();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or opening the overview URL is logged under the
                // open_company_overview tag, and the tap then does nothing else.
                try {
                    CommonUtils.openUrl(v.getContext(),
                            ApiClient.UrlConfig.getCompanyOverviewUrl(companyId));
                } catch (Exception e) {
                    LogUtil.error("open_company_overview", e.getMessage());
                }
            }
        };
        // Organisation summaries get the organisation introduction title. A null summary falls
        // back to the company wording.
        final boolean organization = summary != null && summary.isOrganization();
        // The title is bound with false and no listener of its own; the overview listener is
        // attached separately just below.
        holder.bindSimple(
                CommonUtils.getString(organization ? R.string.company_detail_org_introduction :
                        R.string.company_detail_introduction), false, null);
        holder.setShowCompanyListener(listener);
    }

    @Override void bindFooter(EditViewHolder holder) {

    }

    @Override void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((CompanyDescriptionViewHolder) holder).bind(summary);
    }

    @Override RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Only type 20 is built, which matches getItemType returning 20 for the single row.
        if (type == 20) {
            return new CompanyDescriptionViewHolder(
                    inflater.inflate(R.layout.item_company_detail_introduction, parent, false));
        }
        return null;
    }

    /**
     * The section always has exactly one data row, the description, whatever the summary holds.
     */
    @Override int getDataCount() {
        return 1;
    }

    @Override boolean hasTitle() {
        return true;
    }

    @Override boolean hasFooter() {
        return false;
    }

    @Override int getItemType(int position) {
        return 20;
    }
}
