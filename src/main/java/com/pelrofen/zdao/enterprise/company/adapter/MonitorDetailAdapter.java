/*
 * Binds each change record of a monitored company to a row with three texts, an unread dot and,
 * when the server sends one, a colour for the type label.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * The changes of one monitored company: the kind of change, its title and date, and a dot while
 * it is unread.
 */
public class MonitorDetailAdapter extends BaseQuickAdapter<MonitorDetailEntity.MonitorDetail, BaseViewHolder> {

    public MonitorDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorDetailEntity.MonitorDetail item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_item_type, item.getInfoTypeStr())
                .setText(R.id.tv_title, item.getInfoTitle())
                .setText(R.id.tv_time, item.getEventDate());
        // GONE rather than INVISIBLE, so read rows give up the dot's space; it is set on every
        // bind so a recycled row does not keep another item's dot.
        helper.getView(R.id.view_dot).setVisibility(item.isUnRead() ? View.VISIBLE : View.GONE);
        if (!CommonUtils.isEmpty(item.getInfoTypeColor())) {
            try {
                // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else, which the catch below absorbs.
                helper.setTextColor(R.id.tv_item_type, android.graphics.Color.parseColor(item.getInfoTypeColor()));
            } catch (IllegalArgumentException ignored) {
                // a colour the server names in another form keeps the default
            }
        }
    }
}
