/*
 * Lists TagItems, each with a state button. Selected items show the grey done label on a white
 * background, and unselected ones show the themed add label inside a stroked border.
 */
package com.pelrofen.zdao.account.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.TagItem;
import com.pelrofen.zdao.util.CommonUtils;

public class TagSelectItemAdapter extends BaseQuickAdapter<TagItem, BaseViewHolder> {
    public TagSelectItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagItem item) {
        helper.setText(R.id.tag_name, item.getName());
        TextView tagState = helper.getView(R.id.tag_state);
        // All three properties are set in both branches, so a recycled row does not keep the look
        // of its previous item.
        if (item.getSelected()) {
            tagState.setTextColor(CommonUtils.getColor(R.color.color_999999));
            tagState.setText(R.string.add_relation_done);
            tagState.setBackground(CommonUtils.getDrawable(R.color.color_white));
        } else {
            tagState.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
            tagState.setText(R.string.add_relation);
            tagState.setBackground(CommonUtils.getDrawable(R.drawable.bg_rect_stroke_2f80da_2dp));
        }
        // Taps on the state button go to the adapter's item-child click listener; this adapter
        // never changes selected itself.
        helper.addOnClickListener(R.id.tag_state);
    }
}
