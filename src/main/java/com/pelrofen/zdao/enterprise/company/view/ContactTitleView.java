/*
 * Wraps a fixed sticky-header layout in a LinearLayout. Both constructors only inflate that layout
 * into this view, and the class exposes no way to change its content.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;

public class ContactTitleView extends LinearLayout {
    public ContactTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        inflate(context, R.layout.layout_stickyhead_view, this);

    }
}
