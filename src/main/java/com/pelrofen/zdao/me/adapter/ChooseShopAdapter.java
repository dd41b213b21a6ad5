/*
 * Binds shop rows for a RecyclerView list: each row shows the shop name and a check icon whose
 * glyph and color follow the item's selected flag.
 */
package com.pelrofen.zdao.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class ChooseShopAdapter extends BaseQuickAdapter<ChooseShopAdapter.ShopItem, BaseViewHolder> {

    public ChooseShopAdapter(int layoutResId, List<ShopItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseShopAdapter.ShopItem item) {
        helper.setText(R.id.name_text, item.getName());
        // Selected rows get the filled check glyph in blue (color_0077FF), unselected ones the
        // outline glyph in grey (color_CCCCCC). A changed flag shows only after the row is bound
        // again.
        if (item.isSelected()) {
            helper.setTextColor(R.id.check_box, CommonUtil.getColorValue(R.color.color_0077FF));
            helper.setText(R.id.check_box, R.string.icon_font_checkcircle);
        } else {
            helper.setTextColor(R.id.check_box, CommonUtil.getColorValue(R.color.color_CCCCCC));
            helper.setText(R.id.check_box, R.string.icon_font_checkcircle_nf);
        }
    }

    /**
     * Plain row model; label is stored but is not drawn by convert.
     */
    public static class ShopItem {
        private String name;
        private String label;

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
