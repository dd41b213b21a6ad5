/*
 * Binds payment-method keys to list rows. "wechat" and "ali" each set an icon glyph, its color and
 * a label. Any other key leaves the row's views as they were.
 */
package com.pelrofen.zdao.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 显示不同支付方式的adapter
 */
public class CustomItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    protected CustomItemAdapter() {
        super(0);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String pType) {
        // A null or empty key returns before anything is bound, so a recycled row keeps whatever
        // it showed before.
        if (TextUtils.isEmpty(pType)) {
            return;
        }
        // The divider is hidden only for the last key. indexOf finds the first match, so with
        // ["ali","ali"] both rows get index 0 and both show the divider.
        helper.setVisible(R.id.view_divier, mData.indexOf(pType) != mData.size() - 1);
        switch (pType) {
            case "wechat": {
                helper.setText(R.id.icon_payway, R.string.icon_font_ic_wechatpay);
                helper.setTextColor(R.id.icon_payway, CommonUtils.getColor(R.color.color_00C300));
                helper.setText(R.id.tv_payway, R.string.wx);
                break;
            }
            case "ali": {
                helper.setText(R.id.icon_payway, R.string.icon_font_ic_alipay);
                helper.setTextColor(R.id.icon_payway, CommonUtils.getColor(R.color.color_01A1E9));
                helper.setText(R.id.tv_payway, R.string.alipay);
                break;
            }
            default:
                break;
        }
    }
}
