/*
 * Shows a company page's contact section: a title row with the total contact count and an orange
 * summary by channel, then one row per masked contact. The constructor copies the aggregation and
 * the mask list out of the summary once. bindTitle reads the aggregation through
 * buildContactSummary, while getDataCount, hasTitle and bindItem read the mask list. With a null
 * summary both fields stay null, so the row count is zero and no title is shown.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.company.CompanyContactActivity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMaskInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyContactHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.SpanUtil;

import java.util.List;

public class CompanyContactAdapter extends CompanyDelegateAdapter {
    private String companyId;
    /**
     * Counts by channel. When null, the title gets no count and no summary text.
     */
    private CompanyContactMaskInfo.AggregationTypeEntity contactAggregation;
    private List<CompanyContactMask> contactsMask;

    public CompanyContactAdapter(String companyId, CompanySummary summary, String companyName) {
        this.companyId = companyId;
        if (summary != null) {
            contactAggregation = summary.getContactAggregation();
            contactsMask = summary.getContactsMask();
        }
    }

    /**
     * Builds a "label count" piece for phone, WeChat and other channels, joined by " | ", and
     * skips any channel whose count is not positive. Returns null for a missing aggregation or a
     * sum of zero or less. Example: phone 2, wechat 0, other 3 gives "<number label> 2 | <others
     * label> 3".
     */
    private String buildContactSummary() {
        if (contactAggregation == null) {
            return null;
        }
        int phone = contactAggregation.getPhoneNum();
        int wechat = contactAggregation.getWeixinNum();
        int other = contactAggregation.getExceptPhoneWeChatNum();
        if (phone + wechat + other <= 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        int count = 0;
        if (phone > 0) {
            count += 1;
            // The separator is written only when the builder already holds text, so the first
            // piece never starts with " | ".
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(CommonUtils.getString(R.string.company_detail_contact_number));
            builder.append(" ").append(phone);
        }
        if (wechat > 0) {
            count += 1;
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(CommonUtils.getString(R.string.company_detail_contact_wechat));
            builder.append(" ").append(wechat);
        }
        if (count < 4) {
            if (other > 0) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(CommonUtils.getString(R.string.company_detail_contact_others));
                builder.append(" ").append(other);
            }
        }
        return builder.toString();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    void bindTitle(TitleViewHolder viewHolder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact list opens only when the login check passes, but the log call below
                // runs on every tap.
                if (AccountManager2.getInstance().checkLoginFrom(v.getContext(), "company_detail_next_step")) {
                    CompanyContactActivity.start(v.getContext(), companyId, contactAggregation);
                }
                LogAgent.action("company_detail","企业主页_联系方式", LogAgent.json()
                        .add("company_id", companyId).get());
            }
        };
        String title = CommonUtils.getString(R.string.company_detail_contact);
        if (contactAggregation != null) {
            // The total comes from the aggregation, not from the mask list size, so it can differ
            // from the number of rows shown.
            title += "(" + contactAggregation.getTotalNum() + ")";
        }
        String middle = buildContactSummary();
        // A null or empty summary is passed on as is; only non-empty text is wrapped in the orange
        // color.
        if (CommonUtils.isEmptyString(middle)) {
            viewHolder.bindWithSequence(title, true, middle, true, listener);
        } else {
            viewHolder.bindWithSequence(title, true, CommonUtils.colorText(middle, CommonUtils.getColor(R.color.color_ff7700)), true, listener);
        }
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, int position) {
        // position indexes contactsMask directly; getDataCount bounds it by the list size.
        CompanyContactMask contact = contactsMask.get(position);
        if (holder instanceof CompanyContactHolder) {
            ((CompanyContactHolder) holder).bindData(companyId, contact);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_company_contact_detail, parent, false);
        return new CompanyContactHolder(v);
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    int getDataCount() {
        // A null list counts as zero rows.
        return contactsMask == null ? 0 : contactsMask.size();
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    boolean hasTitle() {
        // The title appears only when at least one masked contact exists, even if the aggregation
        // reports counts.
        return !CommonUtils.isEmptyList(contactsMask);
    }

    @Override
    int getItemType(int position) {
        // Every row uses the same view type.
        return 39;
    }
}
