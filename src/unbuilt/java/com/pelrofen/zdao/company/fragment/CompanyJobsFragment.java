/*
 * Shows a company's job listings as a single list row, a CompanyJobsAdapter rebuilt from the
 * company id and summary on each update. The shared empty layout gets a no-recruitment image and
 * text, and updateEmptyView shows it when that row reports zero items.
 */
package com.pelrofen.zdao.company.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.company.adapter.CompanyDetailItem;
import com.pelrofen.zdao.company.adapter.CompanyJobsAdapter;
import com.pelrofen.zdao.company.entity.CompanySummary;
import com.pelrofen.zdao.api.retrofit.entity.IndustryCommerceData;

import java.util.ArrayList;

public class CompanyJobsFragment extends BaseCompanyDetailFragment {
    /**
     * Created in buildItems; while it is still null before the first update, updateEmptyView does
     * nothing.
     */
    private CompanyDetailItem jobsAdapter = null;

    @Override
    protected void setupEmptyView(View rootView) {
        ImageView img = rootView.findViewById(R.id.img_company_detail_empty);
        img.setImageResource(R.drawable.ic_norecruit);
        TextView textView = rootView.findViewById(R.id.tv_company_detail_empty);
        textView.setText("暂无招聘信息");
    }

    @Override
    protected void buildItems(ArrayList<CompanyDetailItem> items) {
        items.clear();
        // Each update replaces the previous row with a new one, flagged as the first item.
        jobsAdapter = new CompanyJobsAdapter(getActivity(), companyId, this.companySummary);
        jobsAdapter.setFirstItem(true);
        items.add(jobsAdapter);
        updateEmptyView();
    }
    @Override
    void bindSummary(CompanySummary companySummary, IndustryCommerceData industryCommerceData) {
    }

    /**
     * Visibility follows the row's item count at the moment of the call: zero shows the empty
     * layout, and any other count hides it.
     */
    public void updateEmptyView() {
        if (jobsAdapter == null || emptyLayout == null) {
            return;
        }
        if (jobsAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return ZDaoApplicationLike.getApplicationContext().getString(R.string
                .company_detail_tab_job);
    }
}
