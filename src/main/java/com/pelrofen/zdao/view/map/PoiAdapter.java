/*
 * Binds each place row to the item_poi layout. The name is converted by CommonUtils.highlightText
 * with a highlight colour and rendered as HTML, the address is set as plain text, and the check
 * mark follows the item's selected flag, which MapChooseActivity toggles.
 */
package com.pelrofen.zdao.view.map;

import android.graphics.Color;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

public class PoiAdapter extends BaseQuickAdapter<PoiData, BaseViewHolder> {


    public PoiAdapter() {
        super(R.layout.item_poi);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiData item) {
        helper.setText(R.id.tv_name, Html.fromHtml(CommonUtils.highlightText(item.name,
                mContext.getResources().getColor(R.color.color_07C160))));
        helper.setText(R.id.tv_address, item.address);
        // Selected rows only show the check mark. Unselected rows set both text colours and hide
        // it, which resets recycled views.
        if (item.selected) {
            int color1 = Color.parseColor("#212121");
            int color2 = Color.parseColor("#666666");
            helper.setVisible(R.id.iftv_check, true);
        } else {
            int color1 = Color.parseColor("#212121");
            int color2 = Color.parseColor("#666666");
            helper.setTextColor(R.id.tv_name, color1);
            helper.setTextColor(R.id.tv_address, color2);
            helper.setVisible(R.id.iftv_check, false);
        }
    }
}
