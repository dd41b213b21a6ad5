/*
 * Bundles a view with the moment it displays; both fields are public and can be reassigned.
 */
package com.pelrofen.zdao.discover.circle.item;

import android.view.View;

import com.pelrofen.zdao.db.entity.CircleMoment;

/**
 * 对moment和对应的 view的封装
 *
 */
public class MomentView {
    public View view;
    public CircleMoment moment;

    public MomentView(View view, CircleMoment moment) {
        this.view = view;
        this.moment = moment;
    }
}
