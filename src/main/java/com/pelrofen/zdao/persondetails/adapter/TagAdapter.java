/*
 * Shows the tag section. setPersonData keeps the tag info, and a titled header plus one tag row
 * appear when isAutoCollapse() is true or at least one supply or demand tag exists. bindItem hands
 * both the flag and the tag info to PersonTagViewHolder.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.PersonTagViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class TagAdapter extends PersonBaseAdapter {
    private Activity activity;

    private PersonDataPartOne.TagInfo tagInfo;

    public TagAdapter(Activity activity, boolean fromSelf) {
        super(fromSelf);
        this.activity = activity;
    }

    private boolean hasTags() {
        // True when the info exists and either list is non-empty. If both lists are null or empty,
        // the result is false.
        return tagInfo != null && (!CommonUtils.isEmptyList(tagInfo.getSupplyTag()) || !CommonUtils.isEmptyList(tagInfo.getDemandTag()));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PersonTagViewHolder) {
            ((PersonTagViewHolder) viewHolder).bind(isAutoCollapse(), tagInfo);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SectionTitleViewHolder) {
            String title = CommonUtils.getString(R.string.tag_zdao_title);
            ((SectionTitleViewHolder) viewHolder).bindTitle(title);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PersonTagViewHolder(inflater.inflate(R.layout.item_person_tag, parent, false), activity);
    }

    @Override
    protected int getItemContentCount() {
        // Example: isAutoCollapse() true with no tags still gives 1 row, so the holder is bound
        // with empty or null tag info. False with no tags gives 0 rows.
        return (isAutoCollapse() || hasTags()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] edgeFlags) {
        // The top flag follows the row count; the bottom flag is always false.
        edgeFlags[0] = getItemContentCount() > 0; // 有字段的时候展示 top
        edgeFlags[1] = false;
    }

    @Override
    public void setPersonData(PersonDataPartOne data) {
        super.setPersonData(data);
        // tagInfo keeps its previous value when the new data has no payload.
        if (getPersonData() != null && getPersonData().getData() != null) {
            tagInfo = getPersonData().getData().getTagInfo();
        }
    }

    @Override
    protected int getItemContentViewType(int index) {
        return 9;
    }
}
