/*
 * Section header for a home item: the item's title sits above a spacing view, and the title is
 * hidden when the item or its title is missing.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;
import com.pelrofen.zdao.util.CommonUtil;

public class HomeItemTitleView extends LinearLayout {
    private TextView titleView = null;
    private View intervalView = null;
    
    public HomeItemTitleView(Context context) {
        super(context);
        init(context);
    }

    public HomeItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        inflate(context, R.layout.item_home_title_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        intervalView = findViewById(R.id.view_interval);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_white);
    }
    
    /**
     * With a title, the spacer is always shown and noInterval is ignored; without one, noInterval
     * alone decides. Example: a null item with noInterval true hides both views, leaving an empty
     * header, while noInterval false keeps only the spacer.
     */
    public void setData(HomeConfigItem item, boolean noInterval) {
        if (item != null && !CommonUtil.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
            titleView.setVisibility(VISIBLE);
            intervalView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
            if (noInterval) {
                intervalView.setVisibility(View.GONE);
            } else {
                intervalView.setVisibility(VISIBLE);
            }
        }
    }
}
