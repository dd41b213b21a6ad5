/*
 * Renders each tag as a text chip whose colour and background follow the item's selected flag. The
 * adapter only reads that flag, so a selection change means updating the item and refreshing its
 * row.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.entity.TagIdEntity;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 标签选择适配器
 */
public class TagChooseAdapter extends BaseQuickAdapter<TagIdEntity, BaseViewHolder> {

    public TagChooseAdapter() {
        super(R.layout.item_choose_tag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagIdEntity item) {
        TextView tvTagName = (TextView) helper.getView(R.id.tv_tag);
        // Empty or null names set an empty string explicitly, so a recycled row does not keep the
        // previous tag's text.
        if (!CommonUtils.isEmpty(item.getTagName())) {
            tvTagName.setText(item.getTagName());
        } else {
            tvTagName.setText("");
        }
        // Both branches set the colour and the background, so a recycled view never keeps the
        // other state's styling.
        if (item.isSelected()) {
            tvTagName.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
            tvTagName.setBackgroundResource(R.drawable.bg_invite_stroke);
        } else {
            tvTagName.setTextColor(CommonUtils.getColor(R.color.color_666666));
            tvTagName.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp);
        }
    }
}
