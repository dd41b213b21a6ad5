/*
 * Supplies the honours section of a company page: a title with the total count, then one container
 * row whose HonoraryViewHolder receives the whole honour list when it is created. Data is read
 * once in the constructor from the company summary. If any part of the summary is missing or the
 * total is not positive, the list stays empty and neither the title nor the row appears. When
 * there are more than three honours, the title's check-all link opens the honour list URL in a web
 * view.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.entity.CompanyHonoraryInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.viewholder.HonoraryViewHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉信息adapter
 */
public class CompanyHonoraryAdapter extends CompanyDelegateAdapter {
    private Activity activity;
    private String companyId;
    /**
     * Filled only by the constructor; the same list object is passed to the holder.
     */
    private List<CompanyHonoraryInfo.CompanyHonoraryEntity> honoraryEntities = new ArrayList<>();
    private CompanyHonoraryInfo honoraryInfo;

    public CompanyHonoraryAdapter(Activity activity, CompanySummary companySummary, String companyId) {
        this.activity = activity;
        this.companyId = companyId;
        honoraryEntities.clear();
        // Honours are copied only when every link in the summary chain is present and the total is
        // positive. Otherwise honoraryInfo stays null.
        if (companySummary != null && companySummary.getCompanyMainInfo() != null
                && companySummary.getCompanyMainInfo().getCompanyHonoraryInfo() != null
                && companySummary.getCompanyMainInfo().getCompanyHonoraryInfo().getTotal() > 0) {
            honoraryInfo = companySummary.getCompanyMainInfo().getCompanyHonoraryInfo();
            honoraryEntities.addAll(honoraryInfo.getHonoraryEntities());
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder titleHolder) {
        String title = CommonUtils.getString(R.string.company_detail_honorary);
        String check = CommonUtils.getString(R.string.company_detail_checkall);
        OnClickListener clickListener = null;
        // Example: a total of 5 gives "(5)" plus a check-all link that opens the web list; a total
        // of 2 gives "(2)", and the listener stays null.
        if (honoraryInfo != null && honoraryInfo.getTotal() > 0) {
            int total = honoraryInfo.getTotal();
            title = title + "(" + total + ")";
        }
        boolean showCheckAll = false;
        if (honoraryInfo != null && honoraryInfo.getTotal() > 3) {
            showCheckAll = true;
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startUrl(v.getContext(),
                            ApiClient.UrlConfig.getHonorListUrl(companyId));
                    LogAgent.action("company_detail",
                            "\u4f01\u4e1a\u4e3b\u9875_\u8363\u8a89\u8d44\u8d28_\u67e5\u770b\u5168\u90e8",
                            LogAgent.json().add("company_id", companyId).get());
                }
            };
        }
        titleHolder.bindWithSequence(title, showCheckAll, check, true, clickListener);
    }

    @Override
    ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only type 65, which getItemType always returns, builds a holder; any other type gets
        // null.
        if (viewType == 65) {
            HonoraryViewHolder honoraryViewHolder = new HonoraryViewHolder(activity,
                    inflater.inflate(R.layout.item_company_detail_honorary_container, parent, false),
                    honoraryEntities, companyId);
            return honoraryViewHolder;
        }
        return null;
    }

    @Override
    int getDataCount() {
        // All honours share one container row, so the count is only ever 0 or 1.
        return CommonUtils.isListEmpty(honoraryEntities) ? 0 : 1;
    }

    @Override
    boolean hasTitle() {
        return !CommonUtils.isListEmpty(honoraryEntities);
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder footerHolder) {
    }

    /**
     * The holder gets its data when createItemViewHolder builds it, so there is nothing to bind
     * here.
     */
    @Override
    void bindItem(ViewHolder holder, int position) {

    }

    @Override
    int getItemType(int position) {
        return 65;
    }
}
