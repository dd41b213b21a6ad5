/*
 * Shows FilterItem2 tags in a BaseQuickAdapter list. Checked items get the highlight color on both
 * label and arrow icon, and the arrow is shown only for locked items.
 */
package com.pelrofen.zdao.search.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.IconFontTextView;

public class FilterTagAdapter extends BaseQuickAdapter<FilterItem2, BaseViewHolder> {
    public FilterTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem2 item) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (item == null) return;
        TextView tvItem = helper.getView(R.id.tv_item);
        tvItem.setTextColor(item.checked ? CommonUtil.getColor(R.color.color_0077FF) : CommonUtil.getColor(R.color.color_666666));
        IconFontTextView iconFontTextView = helper.getView(R.id.icon_arrow);
        iconFontTextView.setTextColor(CommonUtil.getColor(item.checked ? R.color.color_0077FF : R.color.color_CCCCCC));
        // The selected state uses isChecked(), while the colors above read the checked field
        // directly.
        helper.itemView.setSelected(item.isChecked());
        helper.setText(R.id.tv_item, item.title);
        helper.setVisible(R.id.icon_arrow, item.locked);
    }

}
