/*
 * A vertical list that shows at most the first three companies of an array as CompanyItemView
 * rows, each tagged with the same logging type. bind clears the old rows first, so calling it
 * again replaces the list. A null or empty array leaves the list empty.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;

public class CompanyListView extends LinearLayout {
    private Context context = null;

    public CompanyListView(Context context) {
        super(context);
        init(context);
    }

    public CompanyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompanyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void bind(CompanyItemView.TYPE_EMUN type,CompanyInfo[] data) {
        removeAllViews();
        if (data != null && data.length > 0) {
            // For example, five companies give three rows and the third row's divider is hidden. A
            // list of one or two companies keeps the last row's divider.
            int showCount = data.length > 3 ? 3 : data.length;
            for (int i = 0; i < showCount; i++) {
                CompanyInfo info = data[i];
                CompanyItemView view = new CompanyItemView(context);
                view.setDataStatisticsFlag(type);
                view.bind(info);
                addView(view);
                if (i == 2) {
                    view.setItemLineVisibility(false);
                }
            }
        }
    }
}
