/*
 * A header for the contact section that only inflates a fixed layout into itself; it has no fields
 * or setters, so all of its content comes from that layout.
 */
package com.pelrofen.zdao.company.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrofen.zdao.R;

/**
 * 联系方式title
 */
public class ContactTitleView extends LinearLayout {

    public ContactTitleView(Context context) {
        super(context);
        initView(context);
    }

    public ContactTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContactTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors route here, so the layout is added whether the view is built in code
     * or from XML.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_stickyhead_view, this);
    }
}
