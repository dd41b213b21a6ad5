/*
 * Shows a person's business introduction as at most one row. setPersonData pulls the business text
 * out of the base info, getItemContentCount turns it into zero or one row, and bindItem hands the
 * same text to the intro view holder.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.BusinessIntroViewHolder;

public class BusinessIntroAdapter extends PersonBaseAdapter {
    private String business;

    public BusinessIntroAdapter(boolean fromSelf) {
        super(fromSelf);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single-item layout fits here because getItemContentCount never returns more than one.
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BusinessIntroViewHolder) {
            ((BusinessIntroViewHolder) viewHolder).setDesc(business);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BusinessIntroViewHolder(inflater.inflate(R.layout.item_person_intro, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        // The row count follows the text: null or "" gives 0 rows and hides the section, and any
        // other text gives 1.
        return TextUtils.isEmpty(business) ? 0 : 1;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);
        // Each level is checked so that a response missing data or base info leaves business at
        // its previous value instead of throwing.
        if (getPersonData() != null && getPersonData().getData() != null
                && getPersonData().getData().getBaseInfo() != null) {
            business = getPersonData().getData().getBaseInfo().getBusiness();
        }
    }

    @Override
    protected int getItemContentViewType(int index) {
        // Fixed view type for the one content row this adapter produces.
        return 13;
    }
}
