/*
 * Shows a single row listing a company's tag strings, taken from the summary's extended info. The
 * strings are copied once when the adapter is built, and the row is left out when there are none.
 * There is no title or footer.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyTagViewHolder;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyTagAdapter extends CompanyDelegateAdapter {

    private String companyId;
    /**
     * A private copy, so later changes to the summary's list do not reach the row.
     */
    private List<String> masks = new ArrayList<>();


    public CompanyTagAdapter(CompanySummary summary, String companyId) {
        this.companyId = companyId;
        masks.clear();
        // Each link of the chain is checked, so a null summary, extended info or list, or an empty
        // list, leaves no tags.
        boolean canUse = (summary != null && summary.getCompanyExtendInfo() != null && !CommonUtil.isListEmpty(summary.getCompanyExtendInfo().getMasks()));
        if (canUse) {
            masks.addAll(summary.getCompanyExtendInfo().getMasks());
        }
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    boolean hasFooter() {
        return false;
    }

    @Override
    void bindFooter(EditViewHolder holder) {

    }

    @Override
    void bindTitle(TitleViewHolder holder) {

    }

    @Override
    boolean hasTitle() {
        return false;
    }

    @Override
    void bindItem(RecyclerView.ViewHolder holder, final int position) {
        CompanyTagViewHolder tagViewHolder = (CompanyTagViewHolder) holder;
        tagViewHolder.bindTags(masks);
    }


    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Only type 64 is built; other types yield null.
            case 64:
                return new CompanyTagViewHolder(inflater.inflate(R.layout.item_company_tag, parent, false), companyId);
        }
        return null;
    }

    @Override
    int getItemType(int position) {
        return 64;
    }

    @Override
    int getDataCount() {
        // One row holding every tag, or no row when the list is empty.
        return CommonUtil.isListEmpty(masks) ? 0 : 1;
    }
}
